/*
 * Runs a looper thread whose handler answers every message by scheduling an empty message, what 0,
 * on the handler given at construction, DISMISS_TIME later.
 */
package com.ralsadex.phonenavi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.phonenavi.constant.AppConsts;

/**
 * 进度框管理线程
 * 
 * 每收到一条消息, 在 AppConsts.DISMISS_TIME 之后给构造时传入的 handler 发一条空消息(arg1 为 0),
 * 使没有结果关闭的进度框最终被关闭.
 */
public class ProgDialogManager extends Thread {

	private static final String TAG = "ProgDialogManager";

	private Handler dismissHandler;

	/**
	 * Stays null until run has called Looper.prepare and then built it, so callers must start the
	 * thread and wait for a non-null value before sending; volatile lets other threads see the
	 * assignment.
	 */
	public volatile Handler pregDialogHandler;

	public ProgDialogManager(Handler dismissHandler) {
		this.dismissHandler = dismissHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		pregDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "dismiss after " + AppConsts.DISMISS_TIME);
				dismissHandler.sendEmptyMessageDelayed(0, AppConsts.DISMISS_TIME);
			}
		};
		Looper.loop();
	}
}
