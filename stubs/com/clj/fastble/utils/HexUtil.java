// Stand-in for the FastBle library (not served): bytes as hex text.
package com.clj.fastble.utils;

public class HexUtil {

    /** Two lower-case hex digits a byte, space-separated if asked; null for no bytes. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null || data.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (addSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(data[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
