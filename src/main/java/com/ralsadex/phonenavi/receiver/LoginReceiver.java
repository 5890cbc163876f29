/*
 * Saves the id and sn carried by a login broadcast into the app's shared preferences through
 * PreferencesService.
 */
package com.ralsadex.phonenavi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.phonenavi.service.PreferencesService;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收登陆信息并保存
 * 
 * 
 */
public class LoginReceiver extends BroadcastReceiver {

	/**
	 * Reused across broadcasts for this receiver instance and cleared each time.
	 */
	private Map params;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.TCL_LOGIN")) {
			String id = intent.getStringExtra("id");
			String sn = intent.getStringExtra("sn");
			if (params == null) {
				params = new HashMap();
			}
			// Clearing drops any earlier values before the two current keys are written.
			params.clear();
			params.put("id", id);
			params.put("sn", sn);
			PreferencesService prefService = PreferencesService
					.getInstance(context);
			prefService.saveParams(params);
		}
	}
}
