/*
 * Turns a fixed passphrase into a 256-bit key with SHA-256, then uses that key with
 * AES/ECB/PKCS5Padding to turn UTF-8 text into bytes and back. Callers get the key from
 * initAES256Paykey and pass it to both encrypt and decrypt; both sides must use the same key
 * bytes.
 */
package cn.com.quanefen.tomato.utils.encrypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付接口数据的AES-256加解密(AES/ECB/PKCS5Padding), 应用与支付服务器使用同一个密钥。
 */
public class AES256Encryption {

	/** 密钥原文占位, 发布时替换为与支付服务器约定的值 */
	private static final String PAY_KEY = "PAY_KEY_PLACEHOLDER";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 由密钥原文得到32字节(256位)的AES密钥
	 */
	public static byte[] initAES256Paykey() {
		try {
			// SHA-256 always yields 32 bytes, which is what makes this an AES-256 key whatever the
			// passphrase length.
			return MessageDigest.getInstance("SHA-256").digest(PAY_KEY.getBytes("UTF-8"));
		} catch (Exception e) {
			// SHA-256 and UTF-8 are required on every Java platform, so this only wraps checked
			// exceptions that do not occur in practice.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 加密UTF-8文本
	 */
	public static byte[] encrypt(String content, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// PKCS5 padding always adds 1 to 16 bytes, e.g. 20 bytes of text become 32 bytes of
		// ciphertext.
		return cipher.doFinal(content.getBytes("UTF-8"));
	}

	/**
	 * 解密为UTF-8文本
	 */
	public static String decrypt(byte[] content, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(content), "UTF-8");
	}
}
