// Stand-in for the Alipay SDK (not served): a payment answers unpaid (the user left the cashier); only a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay returns Alipay's result text, "resultStatus={..};memo={..};result={..}". Nothing is paid
 * here: the answer is status 6001 (left by the user) unless a test set one with
 * {@link #setAnswer(String)}.
 */
public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For a test: the result text pay returns; null brings back the unpaid answer. */
    public static void setAnswer(String resultText) {
        answer = resultText == null ? UNPAID : resultText;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
