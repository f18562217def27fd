// Stand-in for the nutrition-scale maker's check library (zalvotia.net.cn.aicareutils, with its native lib; not served): it refuses every scale.
package zalvotia.net.cn.aicareutils;

import java.util.Random;

/**
 * The maker's firmware, address and challenge checks can't be had: no version, address or answer
 * passes, so the library's check stays in force and fails. The challenge itself is random bytes.
 */
public class ZalvotiaUtils {

    public static byte[] initRandomByteArr() {
        byte[] bytes = new byte[8];
        new Random().nextBytes(bytes);
        return bytes;
    }

    public static boolean isVersionOk(String version) {
        return false;
    }

    public static boolean compareAddress(String address) {
        return false;
    }

    public static byte[] encrypt(byte[] bytes, boolean decrypt) {
        return new byte[0];
    }

    public static boolean compareBytes(byte[] bytes, byte[] originBytes) {
        return false;
    }
}
