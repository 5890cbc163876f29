/*
 * Supplies an ITSPConnection binder whose sendPacket logs its four arguments and always returns
 * true, so a sender bound to it always sees success.
 */
package com.ralsadex.phonenavi.service.remote;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.navigator.connectionService.service.ITSPConnection;

/**
 * 测试远程服务器回调
 * 
 * 
 */
public class TextD {
	private static final String TAG = "TextD";
	private TextBinder textBinder = new TextBinder();

	public IBinder onBind(Intent intent) {
		return textBinder;
	}

	/**
	 * The stub can be returned as an IBinder, so onBind hands out this single instance for every
	 * intent.
	 */
	private final class TextBinder extends  ITSPConnection.Stub {
		@Override
		public boolean sendPacket(String appid,  String cid,
				String tid, String sct) throws RemoteException {
			Log.i(TAG, "appid  " + appid);
			Log.i(TAG, "cid  " + cid);
			Log.i(TAG, "tid  " + tid);
			Log.i(TAG, "sct  " + sct);
			return true;
		}
	}
}
