/*
 * Signs with SHA1withRSA using a Base64 PKCS8 private key and verifies with a Base64 X509 public
 * key. Content is hashed as UTF-8, and signatures are Base64 text without line breaks, which
 * matches the util Base64 wrapper.
 */
package com.qualatec.securitypay.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名与验签（SHA1WithRSA，密钥为 Base64 文本）
 */
public class Rsa {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	/**
	 * 用 PKCS8 私钥签名，失败时返回 null
	 */
	public static String sign(String content, String privateKey) {
		// Any failure, such as a malformed key or bad Base64, returns null, so callers must check
		// for null before using the signature.
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));

			return Base64.encode(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用 X509 公钥验签，任何错误都视为验签失败
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		// Bad keys, bad Base64 and a wrong signature all return false, so a caller cannot tell
		// malformed input from a real mismatch.
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey));
			PublicKey pubKey = KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(pubKey);
			signature.update(content.getBytes("UTF-8"));

			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
