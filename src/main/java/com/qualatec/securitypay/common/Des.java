/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, exchanging ciphertext
 * as unwrapped Base64 text. The one-argument overloads use the class key.
 */
package com.qualatec.securitypay.common;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密文为 Base64 文本
 */
public class Des {
    private static final String KEY = "PAY_DES_KEY_PLACEHOLDER";

    /**
     * DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when there are fewer.
     * Padding always adds bytes: a 5-byte input becomes one 8-byte block, or 12 Base64 characters,
     * while an 8-byte input becomes 16 bytes, or 24 characters.
     */
    private static String doFinal(int mode, String key, byte[] data) throws Exception {
        Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return mode == Cipher.ENCRYPT_MODE ? Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
                : new String(cipher.doFinal(data), "UTF-8");
    }

    public static String encryption(String key, String data) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes("UTF-8"));
    }

    public static String encryption(String data) throws Exception {
        return encryption(KEY, data);
    }

    public static String decrypt(String key, String data) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.NO_WRAP));
    }

    public static String decrypt(String data) throws Exception {
        return decrypt(KEY, data);
    }
}
