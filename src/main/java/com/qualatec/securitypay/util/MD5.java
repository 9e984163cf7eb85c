/*
 * Hashes UTF-8 text with MD5. Each of the 16 digest bytes becomes two lowercase hex digits, giving
 * 32 characters.
 */
package com.qualatec.securitypay.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 32 位小写 MD5
     */
    public static String getMD5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
