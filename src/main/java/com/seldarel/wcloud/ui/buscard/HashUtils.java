/*
 * Hashes text with MD5 into lowercase hex, and encrypts text with the named cipher in CBC mode
 * with PKCS5 padding, returning Base64.
 */
package com.seldarel.wcloud.ui.buscard;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HashUtils {

	/** MD5 of the UTF-8 text as lowercase hex. */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 so %02x always prints two digits;
				// byte -1 becomes "ff" and byte 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure returns an empty string instead of throwing.
			return "";
		}
	}

	/** Encrypts with the algorithm (DESede) in CBC mode with the given IV and returns Base64. */
	public static String encrypt_base64(String algorithm, String data, String key, byte[] iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		// The key's UTF-8 bytes go through DESedeKeySpec, which throws if fewer than 24 bytes are
		// given; the IV must match the cipher's block size.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))), new IvParameterSpec(iv));
		// Base64.DEFAULT inserts line breaks, so the result ends with a newline.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
	}
}
