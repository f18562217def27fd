/*
 * Splits the raw pay result once, at construction, into two fields; each field is null when the
 * input is null or lacks its key.
 */
package com.pay.module;

/**
 * 支付宝支付结果: parses the string PayTask.pay returns, "key={value};key={value}".
 * resultStatus "9000" means paid; result is the signed reply handed to the pay callback.
 */
public class AlipayResultModule {
    private String resultStatus;
    private String result;

    public AlipayResultModule(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private static String getValue(String rawResult, String key) {
        if (rawResult == null) {
            return null;
        }
        String prefix = key + "={";
        // A key matches only at the very start or right after ";". For
        // "resultStatus={9000};result={x}", resultStatus starts at 0 and ends at "};", giving
        // "9000". result has no "};" after it, so the last "}" ends it, giving "x".
        int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start = rawResult.indexOf(prefix, start) + prefix.length();
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        return end < start ? null : rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
