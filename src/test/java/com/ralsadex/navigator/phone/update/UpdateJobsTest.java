package com.ralsadex.navigator.phone.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ralsadex.navigator.phone.storage.SharedPreferencesMgr;
import com.ralsadex.phonenavi.NaviTestBase;
import com.solvefen.demo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class UpdateJobsTest extends NaviTestBase {

	/**
	 * Serves as the file name in the URL, the name of the saved file and the preference key.
	 */
	private static final String APK = "10002_2.0.apk";

	private AppVersion version;
	private boolean hasNewVersion;
	/**
	 * The listener sets this last, so waitFor stops only once version and hasNewVersion are in
	 * place; it must be reset before a second check.
	 */
	private boolean checked;

	private void check(UpdateTask task) throws Exception {
		// The listener goes in before doUpdateTask, so an early answer isn't missed.
		task.setOnCheckVerListener((newVersion, newer) -> {
			version = newVersion;
			hasNewVersion = newer;
			checked = true;
		});
		task.doUpdateTask();
		waitFor(() -> checked);
	}

	private String apkUrl() {
		return "http://127.0.0.1:" + server.getPort() + "/apk/" + APK;
	}

	private File savedApk() {
		return new File(Environment.getExternalStorageDirectory(), "tcl/cartel/apk/" + APK);
	}

	@Test
	public void checkFindsTheNewerVersionOnTheServer() throws Exception {
		setting("tsp_user_frid", "10086");
		check(new UpdateTask(app));
		assertTrue(hasNewVersion);
		assertEquals("2.0", version.getVerName());
		assertEquals(10002, version.getAppId());
		assertEquals(apkUrl(), version.getDownloagUrl());
		assertEquals("手机导航", version.getAppName());
		assertEquals("/tsphttp/phoneappversion?frid=10086&apad=6412121cbb2dc2cb9e460cfee7046be2&appid=10002",
				server.requests.get(0));
	}

	@Test
	public void checkFindsNothingNewerWhenInstalledIsNotOlderOrTheServerHasNoItem() throws Exception {
		// An installed 3.0 is not older than the server's 2.0, so nothing newer is reported.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0";
		check(new UpdateTask(app));
		assertFalse(hasNewVersion);
		assertNull(version);
		// The unset frid is signed as an empty text.
		assertTrue(server.requests.get(0).contains("frid=null&apad=d41d8cd98f00b204e9800998ecf8427e"));

		// Reset so that waitFor waits for the second answer; appid 99999 has no item on the
		// server.
		checked = false;
		check(new UpdateTask(app, "99999", null));
		assertFalse(hasNewVersion);
		assertNull(version);
	}

	@Test
	public void updateDialogConfirmInstallsDownloadsOrRefuses() throws Exception {
		version = new AppVersion();
		version.setAppId(10002);
		version.setVerName("2.0");
		version.setAppName("手机导航");
		version.setDownloagUrl(apkUrl());
		// The dialog needs an activity window, so the manager gets a built activity rather than
		// the application.
		UpdateMgr mgr = new UpdateMgr(Robolectric.buildActivity(Activity.class).setup().get(), version);
		mgr.downloadUpdate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机导航有新版本V_2.0, 是否更新应用?", shadowOf(dialog).getMessage());

		// The same dialog is confirmed again for each storage state: a removed card, then too
		// little room, then enough.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未接SD卡, 下载失败", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 2560 available blocks out of 25600, which fails the room check; with all 25600
		// available below, the check passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 2560, 2560);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SD卡剩余空间过小, 下载失败", ShadowToast.getTextOfLatestToast());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 25600, 25600);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once there is room, confirming starts DownloadService with url and fileName extras and
		// stores 0 under the file name.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(apkUrl(), download.getStringExtra("url"));
		assertEquals(APK, download.getStringExtra("fileName"));
		assertEquals(0, SharedPreferencesMgr.getIntValue(app, APK, -1));

		// A saved file that is not this app's package is not installed but deleted, so the next confirm downloads again.
		savedApk().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(savedApk())) {
			out.write(1);
		}
		// A flag of 1 marks the download as finished, so confirming takes the install branch,
		// which checks the saved file.
		SharedPreferencesMgr.saveIntValue(app, APK, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(savedApk().exists());

		// With a real package from the test resources in place, the installer opens on its file
		// URI with the package MIME type.
		Files.write(savedApk().toPath(), getClass().getResourceAsStream("/stubdata/update.apk").readAllBytes());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(savedApk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadServiceSavesTheApkWithAProgressNotificationAndOpensTheInstaller() throws Exception {
		Intent intent = new Intent(app, DownloadService.class).putExtra("url", apkUrl()).putExtra("fileName", APK);
		// Started directly, not through the controller, which would idle the main looper through the whole download.
		Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
		// Polls up to 400 × 25 ms for the done flag without idling the main looper, so its queued
		// notification updates stay in place.
		for (int i = 0; i < 400 && SharedPreferencesMgr.getIntValue(app, APK, -1) != 1; i++) {
			Thread.sleep(25);
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
		boolean progressShown = false;
		// Runs the queued main-looper tasks one at a time and looks at notification 10002 after
		// each, because a later task may replace or cancel the progress notification.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			progressShown |= shadowOf(notifications).getNotification(10002) != null
					&& shadowOf(notifications).getNotification(10002).contentView.getLayoutId() == R.layout.notification;
		}
		assertTrue(progressShown);
		waitFor(() -> shadowOf(notifications).getNotification(10002) == null);
		assertEquals(1, SharedPreferencesMgr.getIntValue(app, APK, -1));
		byte[] served = getClass().getResourceAsStream("/stubdata/update.apk").readAllBytes();
		assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(savedApk().toPath())));
		assertEquals(Uri.fromFile(savedApk()), shadowOf(app).getNextStartedActivity().getData());

		// The connection drops after 3000 of 20000 bytes: no file is left, so the next confirm downloads again.
		String cut = "10002_2.1.apk";
		intent = new Intent(app, DownloadService.class).putExtra("fileName", cut)
				.putExtra("url", "http://127.0.0.1:" + otherServer(20000, new byte[3000]) + "/apk/" + cut);
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		// Waits for stopSelf, which ends the attempt; after that no file, flag or installer may be
		// left.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(new File(savedApk().getParentFile(), cut).exists());
		assertEquals(-1, SharedPreferencesMgr.getIntValue(app, cut, -1));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void systemDownloadIsEnqueuedAndItsCompletionFlagged() throws Exception {
		UpdateMgr mgr = new UpdateMgr(app, new AppVersion());
		// downloadFile enqueues a DownloadManager request for the URL, with the Downloads
		// directory and the file name, and returns its id.
		long id = mgr.downloadFile(apkUrl(), Environment.DIRECTORY_DOWNLOADS, APK);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Activity.DOWNLOAD_SERVICE);
		assertEquals(Uri.parse(apkUrl()), shadowOf(shadowOf(downloads).getRequest(id)).getUri());
		// The flag is keyed by the id as text, and the completion broadcast for that id turns 0
		// into 1.
		SharedPreferencesMgr.saveIntValue(app, id + "", 0);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SharedPreferencesMgr.getIntValue(app, id + "", -1));
	}

	@Test
	public void demoChecksAtStartAndOnEachClick() throws Exception {
		Activity demo = Robolectric.buildActivity(com.solvefen.demo.MainActivity.class).setup().get();
		// The demo checks for updates when it is created, so the update dialog appears without a
		// click.
		waitFor(() -> dialogWith("手机导航有新版本V_2.0, 是否更新应用?") != null);
		// With 2.0 installed, matching the server, a click on chkBtn must give the up-to-date
		// toast; String.valueOf keeps a null toast text from making the comparison fail.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		demo.findViewById(R.id.chkBtn).performClick();
		waitFor(() -> "你的应用已经是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
