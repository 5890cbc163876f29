/*
 * Handles a DownloadManager completion broadcast. It uses the download ID as a shared-preferences
 * key and changes status 0 to 1. A missing entry (-1) or a status that is already 1 stays as it
 * is.
 */
package com.ralsadex.navigator.phone.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.navigator.phone.storage.SharedPreferencesMgr;

public class MyDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收下载完成消息
		long dwId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		System.out.println("###-MyReceiver - " + dwId);
		int dlStatus = SharedPreferencesMgr.getIntValue(context, dwId + "", -1);
		if (dlStatus == 0) {
			SharedPreferencesMgr.saveIntValue(context, dwId + "", 1);
		}
	}
}
