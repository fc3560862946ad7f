/*
 * Turns a string into a fixed-length hex MD5 digest of its UTF-8 bytes, for use as a key.
 */
package com.obvizo.v2.core.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used as keys (cache file names, image ids of the pages).
 */
public class CryptoHelper {

	/**
	 * The MD5 of the text, in 32 lowercase hex digits ("" for null).
	 */
	public static String toMD5(String text) {
		if (text == null)
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first. The & 0xF masks drop the sign
				// extension of negative bytes, so there are always 32 digits.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// If the platform lacks MD5, the fallback is the hex of String.hashCode, at most 8
			// digits, so these keys differ in form from the MD5 ones.
			return Integer.toHexString(text.hashCode());
		}
	}
}
