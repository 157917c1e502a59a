/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal, two
 * characters per byte, so the result is 32 characters long.
 */
package app.ad;

import java.security.MessageDigest;

// MD5摘要
public class Md5Util {

    // 返回形式为数字跟字符串
    public static String byteToArrayString(byte bByte) {
        int iRet = bByte;
        // Bytes are signed in Java; adding 256 maps -1 to 255 so both digits fall in 0..15. For
        // example, 0xAB gives 10 and 11, which is "ab". Only the first sixteen entries of
        // strDigits are ever indexed.
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return strDigits[iD1] + strDigits[iD2];
    }

    public static String[] strDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "h", "i", "j", "k", "x", "y", "z"};

    public static String md5(String signStr) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] signBytes = signStr.getBytes("UTF8");
            messageDigest.update(signBytes, 0, signBytes.length);
            return byteToString(messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    // 转换字节数组为16进制字串
    public static String byteToString(byte[] bByte) {
        StringBuilder sBuffer = new StringBuilder();
        for (byte aBByte : bByte) {
            sBuffer.append(byteToArrayString(aBByte));
        }
        return sBuffer.toString();
    }

}
