/*
 * Signs a text by hashing it with the key appended, so "ab" with key "k" hashes "abk".
 */
package com.ralsadex.phonenavi.utils;

import com.ralsadex.navigator.phone.utils.MD5;

/**
 * MD5 签名工具
 */
public class MD5Utils {

	/**
	 * input 与 key 连接后的MD5 (小写十六进制); input 为null时只签 key
	 */
	public static String hash(String input, String key, String charset) {
		return MD5.hash(input == null ? key : input + key, charset);
	}
}
