/*
 * Runs a version check at launch and on each button press, with this activity as the listener.
 * onCheck then either passes the newer version to UpdateMgr for download or shows a short toast.
 */
package com.solvefen.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralsadex.navigator.phone.update.AppVersion;
import com.ralsadex.navigator.phone.update.UpdateMgr;
import com.ralsadex.navigator.phone.update.UpdateTask;

public class MainActivity extends Activity
		implements UpdateTask.OnCheckVerListener {
	private Button chkBtn;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		chkBtn = (Button) findViewById(R.id.chkBtn);
		chkBtn.setOnClickListener(onClickListener);

		// Checks once at launch so the user need not press the button.
		checkUpdate();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			checkUpdate();
		}
	};

	private void checkUpdate() {
		// Each check builds a fresh task; the listener is attached before doUpdateTask starts the
		// check, so the result can reach onCheck.
		final UpdateTask task = new UpdateTask(MainActivity.this);
		task.setOnCheckVerListener(MainActivity.this);
		task.doUpdateTask();
	}

	@Override
	public void onCheck(final AppVersion newVersion, final boolean hasNewVersion) {
		if (hasNewVersion) {
			// A new manager is created per result, bound to the version the task reported.
			final UpdateMgr updateMgr = new UpdateMgr(MainActivity.this, newVersion);
			updateMgr.downloadUpdate();
		} else {
			Toast.makeText(this, "你的应用已经是最新版本", Toast.LENGTH_SHORT).show();
		}

	}

}
