package cn.net.zalvotia.pabulumlibrary.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.IllegalFormatFlagsException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseData {

    /**
     * byte to Hex 格式
     *
     * @param decimal 字节
     * @return 返回Hex
     */
    public static String binaryToHex(byte decimal) {
        // Always "0x" plus two uppercase digits, because byteToBit gives 8 bits read as 0 to 255:
        // (byte) -1 gives "0xFF".
        StringBuffer str = new StringBuffer();
        str.append("0x");
        String strTmp = byteToBit(decimal);
        String hexStr = Integer.toHexString(Integer.parseInt(strTmp, 2)).toUpperCase();
        hexStr = addZero(hexStr);
        str.append(hexStr);
        return str.toString();
    }

    /**
     * byte to 二进制字符
     *
     * @param decimal byte数据
     * @return 返回二进制字符
     */
    public static String byteToBit(byte decimal) {
        // Always 8 characters, bit 7 first: (byte) 0xB0 gives "10110000".
        return "" + (byte) ((decimal >> 7) & 0x1) + (byte) ((decimal >> 6) & 0x1)
                + (byte) ((decimal >> 5) & 0x1) + (byte) ((decimal >> 4) & 0x1)
                + (byte) ((decimal >> 3) & 0x1) + (byte) ((decimal >> 2) & 0x1)
                + (byte) ((decimal >> 1) & 0x1) + (byte) ((decimal >> 0) & 0x1);
    }

    /**
     * 二进制转byte
     *
     * @param byteStr 二进制字符
     * @return 返回byte
     */
    public static byte bitToByte(String byteStr) {
        // null returns 0, while empty or non-binary input throws.
        if (byteStr == null) {
            return 0;
        }
        int re, len;
        len = byteStr.length();
        if (!isBinary(byteStr)) {
            throw new IllegalFormatFlagsException("Not a binary format");
        }
        byteStr = addZero2Binary(byteStr);
        // len is taken before padding. Only an exact 8-bit string is read as two's complement
        // ("11111111" gives -1). Shorter strings are unsigned ("011" gives 3), and longer ones
        // keep only their low 8 bits through the cast.
        if (len == 8) { // 8 bit处理
            if (byteStr.charAt(0) == '0') { // 正数
                re = Integer.parseInt(byteStr, 2);
            } else { // 负数
                re = Integer.parseInt(byteStr, 2) - 256;
            }
        } else {
            re = Integer.parseInt(byteStr, 2);
        }
        return (byte) re;
    }

    /**
     * 根据index位置解析数据（2个数据）
     *
     * @param dataIndex1 index1
     * @param dataIndex2 index2
     * @param bytes      数据
     * @return 返回数据大小
     */
    public static double getData(int dataIndex1, int dataIndex2, byte[] bytes) {
        // Unsigned, high byte first: 0x01 0x2C gives 300. The range is 0 to 65535.
        return ((bytes[dataIndex1] & 0xFF) << 8) + ((bytes[dataIndex2] & 0xFF));
    }

    /**
     * 根据index位置解析数据（3个数据）
     *
     * @param dataIndex1 index1
     * @param dataIndex2 index2
     * @param dataIndex3 index3
     * @param bytes      数据
     * @return 返回数据大小
     */
    public static double getData(int dataIndex1, int dataIndex2, int dataIndex3, byte[] bytes) {
        // Unsigned, high byte first. The range is 0 to 16777215.
        return ((bytes[dataIndex1] & 0xFF) << 16) + ((bytes[dataIndex2] & 0xFF) << 8) + ((bytes[dataIndex3] & 0xFF));
    }

    /**
     * 二进制转十进制
     *
     * @param decimal byte
     * @return 返回十进制
     */
    public static int binaryToDecimal(byte decimal) {
        // Unsigned, 0 to 255: (byte) 0xFE gives 254.
        String strTmp = byteToBit(decimal);
        return Integer.parseInt(strTmp, 2);
    }

    /**
     * 不足4位补0，小于8大于4位补0（为了byte转string的时候保证这个string代表一个byte）
     *
     * @param bitStr 二进制代表的字符串
     * @return 返回能代表byte的二进制字符串
     */
    public static String addZero2Binary(String bitStr) {
        StringBuffer str = new StringBuffer();
        // Lengths below 4 are padded to 4 ("101" becomes "0101"), and lengths 5 to 7 to 8. Lengths
        // 4, 8 and longer stay as they are. Padding never changes the value.
        if (bitStr.length() < 4) {
            for (int i = 0; i < 4 - bitStr.length(); i++) {
                str.append("0");
            }
            str.append(bitStr);
            return str.toString();
        } else if (bitStr.length() > 4 && bitStr.length() < 8) {
            for (int i = 0; i < 8 - bitStr.length(); i++) {
                str.append("0");
            }
            str.append(bitStr);
            return str.toString();
        }
        return bitStr;
    }

    /**
     * 长度为1位时左边补0
     *
     * @param str 补0字符
     * @return 返回补0字符
     */
    public static String addZero(String str) {
        StringBuffer result = new StringBuffer();
        // Only a one-character string is padded; empty or longer strings come back unchanged.
        if (str.length() == 1) {
            result.append("0").append(str);
            str = result.toString();
        }
        return str;
    }

    /**
     * 数组转string格式以便打印
     *
     * @param arr 数组
     * @return 返回打印格式
     */
    public static String arr2Str(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < arr.length; i++) {
            sb.append(binaryToHex(arr[i]));
            if (i != arr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 判断是否只是二进制字符
     *
     * @param bitStr 字符串
     * @return 是否二进制字符
     */
    public static boolean isBinary(String bitStr) {
        Pattern pattern = Pattern.compile("^[0-1]+$");
        Matcher isNum = pattern.matcher(bitStr);
        return isNum.matches();
    }


    /**
     * @param data   目标数据
     * @param remain 保留几位小数
     * @return 返回保留小数
     */
    public static String keepDecimal(double data, int remain) {
        StringBuffer pattern = new StringBuffer();
        pattern.append("#####0");
        // A remain of 0 or less gives no decimal point. Locale.US keeps "." as the separator so
        // callers can parse the result with Double.parseDouble. Rounding is half-even:
        // keepDecimal(2.5, 0) gives "2" and keepDecimal(12.3, 2) gives "12.30".
        if (remain > 0) {
            for (int i = 0; i < remain; i++) {
                if (i == 0)
                    pattern.append(".");
                pattern.append("0");
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US));
        // 小数点后面保留remain位小数
        return decimalFormat.format(data);
    }


    /**
     * 将盎司数据转为lb
     *
     * @param oz     盎司
     * @param remain 保留几位小数
     * @return 返回磅盎司
     */
    public static String oz2lb(String oz, int remain) {
        StringBuffer sb = new StringBuffer();
        // Returns "lb:oz" with whole pounds truncated toward zero: "35.5" with 2 decimals gives
        // "2:3.50".
        int data1 = (int) (Double.parseDouble(oz) / 16);
        double data2 = Double.parseDouble(oz) % 16;
        sb.append(data1).append(":").append(keepDecimal(data2, remain));
        return sb.toString();
    }

    /**
     * g转换lb
     *
     * @param g      g
     * @param remain 保留几位小数
     * @return 返回磅盎司
     */
    public static String g2lb(double g, int remain) {
        try {
            // Ounces are rounded before the pound split: 1000 g gives 35.27396, then "35.27", then
            // "2:3.27". Returns null if the string fails to parse.
            String oz = g2oz(g, remain);
            return oz2lb(oz, remain);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * g转oz
     *
     * @param g      g
     * @param remain 保留几位小数
     * @return 返回盎司
     */
    public static String g2oz(double g, int remain) {
        // 0.03527396 ounces per gram.
        return keepDecimal(g * 0.03527396, remain);
    }

    /**
     * oz转g
     *
     * @param oz     oz
     * @param remain 保留几位小数
     * @return 返回g
     */
    public static String oz2g(double oz, int remain) {
        return keepDecimal(oz / 0.03527396, remain);
    }

    /**
     * lb转g
     *
     * @param lb     磅
     * @param remain 保留几位小数
     * @return 返回g
     */
    public static String lb2g(String lb, int remain) {
        String g = "-1";
        // Input must be "lb:oz". Without ":" or with an unparsable part the result stays "-1".
        // Example: "2:3.5" is 35.5 oz.
        if (lb.contains(":")) {
            String[] strings = lb.split(":");
            try {
                double w = Double.valueOf(strings[0]) * 16 + Double.valueOf(strings[1]);
                g = oz2g(w, remain);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return g;
    }

    /**
     * lb转化为oz
     *
     * @param lb     磅
     * @param remain 保留几位小数
     * @return 返回盎司
     */
    public static String lb2oz(String lb, int remain) {
        String oz = "-1";
        // Same "lb:oz" rule as lb2g; bad input returns "-1".
        if (lb.contains(":")) {
            String[] strings = lb.split(":");
            try {
                double w = Double.valueOf(strings[0]) * 16 + Double.valueOf(strings[1]);
                oz = keepDecimal(w, remain);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return oz;
    }

    /**
     * 整型数据转换byteArr
     *
     * @param data      数据
     * @param byteCount 转byteCount长度
     * @return 返回byte数组
     */
    public static byte[] int2Bytes(long data, int byteCount) {
        byte[] bytes;
        // High byte first. Only counts of 2 and 4 are handled and any other count returns null.
        // Higher bits are dropped: 0x12345 with a count of 2 gives 0x23, 0x45.
        if (byteCount == 2) {
            bytes = new byte[2];
            bytes[0] = (byte) ((data >> 8) & 0xff);
            bytes[1] = (byte) (data & 0xff);
        } else if (byteCount == 4) {
            bytes = new byte[4];
            bytes[0] = (byte) ((data >> 24) & 0xff);
            bytes[1] = (byte) ((data >> 16) & 0xff);
            bytes[2] = (byte) ((data >> 8) & 0xff);
            bytes[3] = (byte) (data & 0xff);
        } else {
            bytes = null;
        }
        return bytes;
    }

}
