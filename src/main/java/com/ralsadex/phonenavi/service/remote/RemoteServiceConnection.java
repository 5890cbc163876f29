/*
 * Holds the remote ITSPConnection obtained on service connect and uses it to send XML packets.
 * Connection changes and every send outcome are reported to a RemoteResultCallback, so the owner
 * learns both the link state and the result of each packet.
 */
package com.ralsadex.phonenavi.service.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.navigator.connectionService.service.ITSPConnection;

/**
 * 远程服务连接，发送坐标信息
 * 
 * 
 */
public class RemoteServiceConnection implements ServiceConnection {

	private static final String TAG ="RemoteServiceConnection";
	private ITSPConnection connection;
	/**
	 * Reset to false at the start of each send, so a stale true never carries over.
	 */
	private boolean success = false;
	private RemoteResultCallback remoteResultCallback;

	/**
	 * Leaves the callback null; it must be set with setRemoteResultCallback before the system
	 * delivers connect or disconnect, which call it without a null check.
	 */
	public RemoteServiceConnection() {
		super();
	}

	public RemoteServiceConnection(RemoteResultCallback remoteResultCallback) {
		this.remoteResultCallback = remoteResultCallback;
	}

	public RemoteResultCallback getRemoteResultCallback() {
		return remoteResultCallback;
	}

	public void setRemoteResultCallback(
			RemoteResultCallback remoteResultCallback) {
		this.remoteResultCallback = remoteResultCallback;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.connection = null;
		remoteResultCallback.serviceConnected(false);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "RemoteServiceConnection is connected");
		// asInterface wraps the binder so remote calls go through the ITSPConnection methods.
		this.connection = ITSPConnection.Stub.asInterface(service);
		remoteResultCallback.serviceConnected(true);
	}

	/**
	 * 发送定位信息
	 * 
	 * @param xmlData
	 *            地理位置Xml信息格式
	 */
	public void sendPack(String xmlData) {
		try {
			success = false;
			if (connection != null) {
				// Arguments are a fixed id, a fixed command name, the current time in milliseconds
				// as a decimal string, and the XML payload.
				success = connection.sendPacket("1001",
						"REQ_PHONEGPS_PHONETOTSP",
						System.currentTimeMillis() + "", xmlData);
			}
			// With no connection, success stays false and the callback receives false.
			if (remoteResultCallback != null) {
				remoteResultCallback.remoteResult(success);
			}
			Log.d(TAG, "succexx is " + success);
		} catch (RemoteException e) {
			e.printStackTrace();
			if (remoteResultCallback != null) {
				remoteResultCallback.remoteResult(false);
			}
		}
	}

	/**
	 * 反馈回调
	 * 
	 * 
	 */
	public static interface RemoteResultCallback {
		/**
		 * 远程返回发送结果
		 * 
		 * @param isSuccess
		 */
		public void remoteResult(boolean isSuccess);

		/**
		 * 服务连接结果
		 * 
		 * @param isConnected
		 */
		public void serviceConnected(boolean isConnected);
	}

}
