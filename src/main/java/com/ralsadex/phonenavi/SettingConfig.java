/*
 * Thin wrappers that read and write named string values in Settings.System. The overloads without
 * a Context take it from MainActivity.getContext(), so they depend on that returning a usable
 * context.
 */
package com.ralsadex.phonenavi;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class SettingConfig {

	public static boolean setSetting(String settingName, String value) {
        Context context=MainActivity.getContext();
		ContentResolver content = context.getContentResolver();
		// Returns whether putString stored the value.
		return Settings.System.putString(content, settingName, value);
	}
	
	public static boolean setSetting(Context context,String settingName, String value) {
		ContentResolver content = context.getContentResolver();
		return Settings.System.putString(content, settingName, value);
	}
	
	/**
	 * Rejects a null name up front. An unset name returns null, as Settings.System.getString does
	 * for missing keys.
	 */
	public static String getSettingForName(String settingName) {
		if (settingName == null) {
			throw new IllegalArgumentException("argument can't be null");
		}
		Context context=MainActivity.getContext();
		ContentResolver content = context.getContentResolver();
		return Settings.System.getString(content, settingName);
	}

	public static String getSettingForName(Context context, String settingName) {
		if (context == null || settingName == null) {
			throw new IllegalArgumentException("argument can't be null");
		}
		ContentResolver content = context.getContentResolver();
		return Settings.System.getString(content, settingName);
	}

}
