/*
 * Signs the text "a=1&b=2" with a fresh 1024-bit RSA key pair, passing both keys as Base64 of
 * their encoded forms. Rsa.doCheck must accept the same text with the matching public key and
 * reject text that differs by one character.
 */
package com.qualatec.securitypay.util;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {
    @Test
    public void signAndCheckAgreeOnlyOnTheSignedText() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String sign = Rsa.sign("a=1&b=2", Base64.encode(keys.getPrivate().getEncoded()));
        String publicKey = Base64.encode(keys.getPublic().getEncoded());
        assertTrue(Rsa.doCheck("a=1&b=2", sign, publicKey));
        assertFalse(Rsa.doCheck("a=1&b=3", sign, publicKey));
    }
}
