/*
 * Stores integers for the update code in one private preferences file, "cartel_update"; commit
 * writes synchronously, so a saved value can be read back at once, and a missing key yields
 * defValue.
 */
package com.ralsadex.navigator.phone.storage;

import android.content.Context;
import android.content.SharedPreferences;

// 更新模块的本地存储
public class SharedPreferencesMgr {

	private static final String PREF_NAME = "cartel_update";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}
}
