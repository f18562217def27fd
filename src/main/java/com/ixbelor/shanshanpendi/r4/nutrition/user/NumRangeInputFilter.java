/*
 * Input filter that refuses any edit to a text field whose resulting text is not a non-negative
 * number below 100000 with at most two decimals. filter builds the full text the edit would
 * produce. Returning dest's replaced span keeps the old text, and returning source accepts the
 * edit.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class NumRangeInputFilter implements InputFilter {

    private static final String REGEX = "([0-9]|\\.)*";

    /**
     * 判断是否有小数点
     */
    private static final String POINTER = ".";

    /**
     * 判断小数点后几位
     */
    private static final int POINTER_LENGTH = 2;

    /**
     * 禁止以00开头
     */
    private static final String ZERO_ZERO = "00";

    private static final int MAX_VALUE = 100000;

    /**
     * An empty source is a deletion and gets "" back. Example: "12.3" plus a typed "4" gives
     * "12.34", which is accepted; typing "5" after that gives "12.345", which is refused.
     */
    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {

        String value = source.toString();
        String destText = dest.toString();

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String newValue = destText.substring(0, dstart) + source.toString().substring(start, end) + destText.substring(dend, dest.length());

        if (!newValue.matches(REGEX)) {
            return dest.subSequence(dstart, dend);
        }
        //判断是否只有一个小数点
        if (newValue.contains(POINTER)) {
            //第一位没有小数点
            if (newValue.startsWith(POINTER)) {
                return dest.subSequence(dstart, dend);
            }
            //只能有一个小数点
            if (newValue.indexOf(POINTER) != newValue.lastIndexOf(POINTER)) {
                return dest.subSequence(dstart, dend);
            }
        }
        //判断是否在规定范围内
        double input = Double.parseDouble(newValue);
        // 99999.99 passes and 100000 is refused.
        if (input >= MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        //小数点后两位
        if (newValue.contains(POINTER)) {
            if (!newValue.endsWith(POINTER) &&
                    newValue.split("\\" + POINTER)[1].length() > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {//不包含点  且以00为开头
            // Without a dot, "0" and "05" pass but "00" is refused; "0.5" is handled by the dot
            // branch.
            if (newValue.startsWith(POINTER) || newValue.startsWith(ZERO_ZERO)) {
                return dest.subSequence(dstart, dend);
            }
        }
        return source;
    }
}
