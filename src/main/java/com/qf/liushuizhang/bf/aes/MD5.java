/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters, or
 * null if anything in hashing throws, including a null input.
 */
package com.qf.liushuizhang.bf.aes;

import java.security.MessageDigest;

public class MD5 {

	public final static String encoding(String input) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] inputBytes = input.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(inputBytes);
			byte[] digest = messageDigest.digest();
			int length = digest.length;
			char[] hexChars = new char[length * 2];
			int index = 0;
			for (int k = 0; k < length; k++) {
				int value = digest[k];
				int next = index + 1;
				// High nibble comes first: byte 0xAB (int -85) yields 'a' then 'b'.
				hexChars[index] = hexDigits[(0xF & value >>> 4)];
				index = next + 1;
				hexChars[next] = hexDigits[(value & 0xF)];
			}
			return new String(hexChars);
		} catch (Exception e) {
		}
		return null;
	}
}
