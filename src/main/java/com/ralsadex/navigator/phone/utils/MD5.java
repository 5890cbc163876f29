/*
 * Turns a string into its MD5 digest, written as 32 lowercase hex digits, using the given
 * character set for the bytes.
 */
package com.ralsadex.navigator.phone.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串的MD5 (UTF-8), 小写十六进制
	 */
	public static String hash(String input) {
		return hash(input, "UTF-8");
	}

	/**
	 * 按给定编码求MD5, 小写十六进制; null 按空串处理
	 */
	public static String hash(String input, String charset) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((input == null ? "" : input).getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0–255 gives exactly two digits per byte, so byte -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
