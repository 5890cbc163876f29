/*
 * Static helpers for GPS state, blank-string checks and building the server request URL.
 * createBaseURI combines host and port settings, a device sn and a signature computed with the key
 * from getMD5Key.
 */
package com.ralsadex.phonenavi.utils;

import android.content.Context;
import android.provider.Settings;

import com.amap.api.location.LocationManagerProxy;
import com.ralsadex.phonenavi.SettingConfig;
import com.ralsadex.phonenavi.service.PreferencesService;

/**
 * 软件的工具类
 */
public class AppTools {

	/**
	 * 判断GPS是否激活状态
	 * 
	 * @param locationManager
	 * @return true 激活；false 未激活
	 */
	public static boolean isGPSActivate(LocationManagerProxy locationManager) {
		// "gps" is the provider name queried on the AMap location proxy.
		return locationManager.isProviderEnabled("gps");
	}

	/**
	 * 判断一个字符串是否为空
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {
		// Only space, tab, CR and LF count as blank: "  \t" gives true, while " a" or a
		// non-breaking space gives false.
		if (input == null || "".equals(input))
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取URI
	 */
	public static String createBaseURI(Context context) {
		StringBuffer urlBuffer = new StringBuffer();
		String httpHost = SettingConfig.getSettingForName(context,
				"com.ralsadex.settings.tsp_http_host");
		String httpPort = SettingConfig.getSettingForName(context,
				"com.ralsadex.settings.tsp_http_port");
		String sn = SettingConfig.getSettingForName(context,
				"com.ralsadex.settings.device_sn");
		// A blank sn setting falls back to the sn saved by the login receiver, which may itself be
		// null.
		if (isEmpty(sn)) {
			sn = (String) PreferencesService.getInstance(context).obtainParams()
					.get("sn");
		}
		// The apad parameter is MD5Utils.hash of sn using the configured key, so host, sn and key
		// settings must agree with the server.
		String apad = MD5Utils.hash(sn, getMD5Key(context), "UTF-8");
		// If either host or port is blank, both are replaced by the fixed default base.
		if (isEmpty(httpHost) || isEmpty(httpPort)) {
			urlBuffer.append("http://tsp.example:80");
		} else {
			urlBuffer.append("http://");
			urlBuffer.append(httpHost);
			urlBuffer.append(":");
			urlBuffer.append(httpPort);
		}
		
		urlBuffer.append("/tsphttp/carposition?sn=");
		urlBuffer.append(sn);
		urlBuffer.append("&apad=");
		urlBuffer.append(apad);
		return urlBuffer.toString();
	}

	/**
	 * 获取服务器MD5的秘钥
	 * 
	 * @param context
	 * @return
	 */
	public static String getMD5Key(Context context){
		// Read from system settings, so the key can be changed without rebuilding the app.
		String key =Settings.System.getString(context.getContentResolver(),
				"com.ralsadex.settings.tsp_http_MD5key");
		if (isEmpty(key)) {
			// A blank or missing setting falls back to a built-in key.
			key = "MD5_KEY_PLACEHOLDER";
		}
		return key;
	}
}
