/*
 * Process-wide singleton that stores and reads string values in the private preferences file
 * "naviPref". Account id and sn and the last coordinates are kept as strings under fixed keys. The
 * preferences handle is opened lazily by checkPreference, which every accessor calls first.
 */
package com.ralsadex.phonenavi.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置数据prefence
 * 
 */
public class PreferencesService {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Created on the first getInstance call and kept, together with that first Context, for the
	 * life of the process.
	 */
	private static PreferencesService instance;

	public static PreferencesService getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesService(context);
		}
		return instance;
	}

	private PreferencesService(Context context) {
		this.context = context;
	}

	/**
	 * 保存账户信息
	 * 
	 * @param params
	 *            账户信息
	 */
	public void saveParams(Map params) {
		checkPreference();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("id", (String) params.get("id"));
		editor.putString("sn", (String) params.get("sn"));
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * 获取账户信息
	 * 
	 * @return
	 */
	public Map obtainParams() {
		Map params = new HashMap();
		checkPreference();
		// A key never saved reads back as null, so callers must handle null id or sn.
		params.put("id", preferences.getString("id", null));
		params.put("sn", preferences.getString("sn", null));
		return params;
	}

	/**
	 * Opening the file only on first use means the constructor does no I/O.
	 */
	protected void checkPreference() {
		if (preferences == null) {
			preferences = context.getSharedPreferences("naviPref",
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 保存当前的坐标
	 * 
	 * @param latitude
	 *            纬度
	 * @param Longitude
	 *            经度
	 * @return
	 */
	public boolean saveCorrentLatLng(String latitude, String Longitude) {
		// Returns true once commit has been called, false only if an exception is thrown on the
		// way.
		try {
			checkPreference();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Latitude", latitude);
			editor.putString("Longitude", Longitude);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得保存的经纬度
	 * 
	 * @return
	 */
	public Map<String, String> obtainLatLng() {
		Map<String, String> params = new HashMap<String, String>();
		checkPreference();
		params.put("Latitude", preferences.getString("Latitude", null));
		params.put("Longitude", preferences.getString("Longitude", null));
		return params;
	}
}
