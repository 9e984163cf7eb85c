/*
 * Triple-DES in ECB mode with PKCS5 padding. The UTF-8 bytes of the key string form the key,
 * plaintext is UTF-8, and ciphertext is carried as Base64 without line breaks.
 */
package com.qualatec.securitypay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加解密，密钥 24 字节，密文为 Base64 文本
 */
public class DesUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // DESedeKeySpec needs at least 24 key bytes and throws otherwise; that exception reaches
        // the caller.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }

    public static String encrypt3des(String data, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt3des(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }
}
