/*
 * Reports whether external storage is mounted and how many whole megabytes are free on it.
 */
package com.ralsadex.navigator.phone.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtil {

	/**
	 * 检查外部存储器是否可用
	 * 
	 * @return
	 */
	public static boolean isExternalStorageAvailable() {
		boolean externalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		// A read-only mount also counts as available.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalStorageAvailable = true;
		} else {
			externalStorageAvailable = false;
		}
		return externalStorageAvailable;
	}

	/**
	 * 获取存储卡空闲空间（MB）
	 * 
	 * @return
	 */
	public static int getAvailableSize() {
		int size = 0;
		if (isExternalStorageAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			int blockSize = stat.getBlockSize();
			int availableBlocks = stat.getAvailableBlocks();
			// Widening to long before multiplying keeps large cards from overflowing int. For
			// example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which divides down
			// to 3906 MB. Unavailable storage yields 0.
			size = (int) (((long) availableBlocks * blockSize) / 1024 / 1024);
		}
		return size;
	}
}
