/*
 * Turns dotted version strings into numbers and compares them, returning the sign convention of a
 * comparator.
 */
package com.ralsadex.navigator.phone.update;

public class VersionCompareUtil {

	/**
	 * 版本号转换成整数，每一段按位权相加 例如 1.0.0 >>> 100 5.9.2 >>> 592
	 * 
	 * @param version
	 * @return 无法解析时返回 0
	 */
	public static int parseVerCode(String version) {
		int retValCode = 0;
		try {
			String[] vers = version.split("\\.");
			int verLen = vers.length;
			// Each segment is weighted by a power of ten counted from the right, whatever its own
			// width. A null version throws NullPointerException, which is not caught here.
			for (int i = 0; i < verLen; i++) {
				int fp = (int) Math.pow(10, verLen - i - 1);
				int item = Integer.parseInt(vers[i]) * fp;
				retValCode += item;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			retValCode = 0;
		}
		return retValCode;
	}

	/**
	 * 比较两个版本号大小，从左起逐段比较，缺少的段按 0 计 (无法解析的版本号按 0 计)
	 * 
	 * @param version1
	 *            第一个版本号
	 * @param version2
	 *            第二个版本号
	 * @return 负数 : version1 小于 version2 ; 正数 : version1 大于 version2 ; 0 : version1 等于 version2
	 */
	public static int compareVersion(String version1, String version2) {
		int vc1 = parseVerCode(version1);
		int vc2 = parseVerCode(version2);
		// A zero code means one side failed to parse or is all zeros, so the result is just the
		// code difference: "abc" against "1.2" gives 0 - 12 = -12.
		if (vc1 == 0 || vc2 == 0) {
			return vc1 - vc2;
		}
		String[] vers1 = version1.split("\\.");
		String[] vers2 = version2.split("\\.");
		// Segments compare as whole numbers, so 1.10 beats 1.9 (10 - 9 = 1). A missing segment
		// counts as 0, so 1.0 equals 1.
		for (int i = 0; i < Math.max(vers1.length, vers2.length); i++) {
			int item1 = i < vers1.length ? Integer.parseInt(vers1[i]) : 0;
			int item2 = i < vers2.length ? Integer.parseInt(vers2[i]) : 0;
			if (item1 != item2) {
				return item1 - item2;
			}
		}
		return 0;
	}
}
