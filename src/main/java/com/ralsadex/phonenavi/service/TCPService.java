/*
 * Binds to a remote service by action and sends POI data to it as XML, reporting outcomes to a
 * Handler as toast messages whose arg1 is TOAST_PROMPT and whose arg2 is a string resource id. The
 * connected flag is first set from bindService's return value and later overwritten by the
 * connection's serviceConnected callback. sendTcpPack checks this flag before handing XML to
 * RemoteServiceConnection, whose remoteResult call is turned into a success or failure toast.
 */
package com.ralsadex.phonenavi.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.phonenavi.R;
import com.ralsadex.phonenavi.constant.AppConsts;
import com.ralsadex.phonenavi.entity.MyPOI;
import com.ralsadex.phonenavi.service.remote.RemoteServiceConnection;

/**
 * tcp连接的服务
 * 
 */
public class TCPService implements RemoteServiceConnection.RemoteResultCallback {

	private Context context;
	private Handler handler;
	private boolean connected;
	private RemoteServiceConnection connection;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * 服务连接
	 * 
	 * @param connection
	 * @param action
	 * @return
	 */
	public boolean bindService(ServiceConnection connection, String action) {
		// This overload binds the caller's connection, not the internal one used by sendTcpPack,
		// yet still sets the shared connected flag.
		Intent intent = new Intent(action);
		connected = context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
		return connected;
	}

	public boolean bindService( String action) {
		Intent intent = new Intent(action);
		// 5.0起服务Intent须为显式: 绑定按action找到的服务, 找不到时与隐式绑定一样失败
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		if (service == null) {
			connected = false;
			return connected;
		}
		// Making the intent explicit with the resolved package and class lets the bind proceed on
		// platforms that reject implicit service intents.
		intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
		// True here only means the bind was accepted; until onServiceConnected supplies a binder,
		// sendPack finds no interface and reports failure through remoteResult(false).
		connected = context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
		return connected;
	}

	/**
	 * 发送坐标对象myPOI
	 * 
	 * @param myPOI
	 */
	public void sendTcpPack(MyPOI myPOI) {
		if (!connected) {
			Message message = new Message();
			message.arg1 = AppConsts.Prompt.TOAST_PROMPT;
			message.arg2 = R.string.no_connect;
			// handler must be non-null here; the message carries the no-connection string id.
			handler.sendMessage(message);
		} else {
			// The send runs synchronously on the calling thread, and its outcome arrives back
			// through remoteResult.
			connection.sendPack(myPOI.toXml());
		}
	}

	public TCPService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Passing this as the callback lets connect and disconnect events update connected and
		// lets send results reach the handler.
		this.connection = new RemoteServiceConnection(this);
		initMsg();
	}

	@Override
	public void remoteResult(boolean isSuccess) {
		Message message = new Message();
		message.arg1 = AppConsts.Prompt.TOAST_PROMPT;
		if (isSuccess) {
			message.arg2 = R.string.send_success;
		} else {
			message.arg2 = R.string.send_fail;
		}
		handler.sendMessage(message);
	}

	private void initMsg() {
		Message message = new Message();
		message.arg1 = AppConsts.Prompt.TOAST_PROMPT;
	}

	@Override
	public void serviceConnected(boolean isConnected) {
		connected = isConnected;
	}
}
