package com.oblaria.http;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * MD5 for the request signature and Triple-DES (DESede/ECB/PKCS5Padding, UTF-8 text) for the body.
 */
public class EncryptUtil {
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** The raw 16-byte MD5 digest of the UTF-8 bytes of s. */
	public static byte[] MD5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] DES3Encrypt(String key, String data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, UnsupportedEncodingException, InvalidKeySpecException, IllegalBlockSizeException,
			BadPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	/** The decrypted UTF-8 text, or null when data or key don't decrypt. */
	public static String DES3Decrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Triple-DES takes a 24-byte key: the UTF-8 bytes of the given key are repeated from the start
	 * until 24 bytes are filled (a longer key is cut at 24), so "YOUR_DES3_KEY" (13 bytes) gives
	 * "YOUR_DES3_KEYYOUR_DES3_K".
	 */
	private static SecretKey secretKey(String key) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] given = key.getBytes("UTF-8");
		if (given.length == 0) {
			throw new InvalidKeyException("empty key");
		}
		byte[] bytes = new byte[24];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = given[i % given.length];
		}
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(bytes));
	}
}
