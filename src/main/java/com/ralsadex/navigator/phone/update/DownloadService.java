/*
 * Downloads an APK over HTTP on the IntentService worker thread, saves it to
 * tcl/cartel/apk/<fileName> under external storage, shows progress in a custom notification and
 * then opens the system installer. onStart rebuilds the notification for each start command, and
 * onHandleIntent then runs downloadFile for the queued intent. downloadFile posts message codes to
 * the handler: 1 for progress, 2 to show and 3 to cancel, so notification calls run on the thread
 * that created the service. After a successful write, the service saves status 1 under the file
 * name in shared preferences, and UpdateMgr reads that status to decide between installing and
 * waiting.
 */
package com.ralsadex.navigator.phone.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralsadex.navigator.phone.storage.SharedPreferencesMgr;
import com.solvefen.demo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 下载服务
public class DownloadService extends IntentService {

	/**
	 * Directory under the external storage root. It must equal UpdateMgr's constant, because
	 * UpdateMgr looks for and installs the same path.
	 */
	private static final String FILE_PATH_DEF = "tcl/cartel/apk";

	/**
	 * Byte count taken from Content-Length. While it is zero or less, writeFileToSDCard sends no
	 * progress and skips the truncation check.
	 */
	private int fileLength;
	private String fileName;

	/**
	 * URL of the last download this instance started. A later intent with the same URL is skipped.
	 */
	private String curDownloadUrl;

	// =====================================================
	private int notificationId = -1;
	private NotificationManager notifyMgr;
	private Notification notification;

	private int appIconResId;
	private String appName;

	// =====================================================

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The default onStartCommand calls onStart on the main thread, so the notification is set
		// up before this intent reaches onHandleIntent.
		initNotification();
	}

	// 初始化通知栏
	private void initNotification() {
		// The notification ID comes from the integer meta-data key "appid" in this app's manifest.
		// It falls back to 0 when the lookup fails.
		notificationId = getAppId();
		appName = getAppName();
		appIconResId = getAppIconId();

		notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(appIconResId, appName, System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		// The bar stays indeterminate until the first progress message arrives.
		notification.contentView.setProgressBar(R.id.progressBar, 100, 0, true);
		notification.contentView.setTextViewText(R.id.app_name, appName);
		notification.contentView.setTextViewText(R.id.status_txt, "正在下载中...");
		notification.contentView.setTextViewText(R.id.progress_txt, "");
	}

	// 获取下载应用ICON
	private int getAppIconId() {
		int resId = 0;
		try {
			String packageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			resId = packageInfo.applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resId;
	}

	// 获取下载应用ID
	private int getAppId() {
		int appId = 0;
		try {
			String packageName = getPackageName();
			ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// getInt returns the given default 0 when the key is absent.
			appId = ai.metaData.getInt("appid", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appId;
	}

	// 获取下载应用名称
	private String getAppName() {
		String appName = "";
		try {
			String packageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			System.out.println("<< -@- >>" + appName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	private void showNotification() {
		// show and cancel use the same notificationId, so cancel removes exactly the notification
		// that show posted.
		notifyMgr.notify(notificationId, notification);
	}

	private void cancelNotification() {
		notifyMgr.cancel(notificationId);
	}

	// 更新下载进度
	private void updateProgress(int progress) {
		// Builds a fresh RemoteViews on every update and sets all of its views again, then posts
		// it under the same ID to replace the old one. For example, progress 37 fills the bar to
		// 37 of 100 and shows "37%".
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		notification.contentView.setTextViewText(R.id.app_name, appName);
		notification.contentView.setTextViewText(R.id.status_txt, "正在下载中...");
		notification.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
		notification.contentView.setTextViewText(R.id.progress_txt, progress + "%");
		showNotification();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadFile(intent);
	}

	// 下载文件
	private void downloadFile(Intent intent) {
		// Both extras are put into the intent by UpdateMgr.doUpdateOper.
		String urlStr = intent.getStringExtra("url");
		fileName = intent.getStringExtra("fileName");

		if (!TextUtils.isEmpty(urlStr)) {
			if (!urlStr.equals(curDownloadUrl)) {

				// The URL is recorded before connecting, so a connection that then fails still
				// blocks a retry of that URL in this instance.
				curDownloadUrl = urlStr;
				// null means the connection threw an exception or the server answered with
				// something other than 200.
				InputStream fileIns = getInputStream();
				if (fileIns != null) {
					// 显示通知栏
					handler.obtainMessage(2).sendToTarget();
					
					// 写文件
					int rsCode = writeFileToSDCard(fileIns);
					// rsCode is 0 when the file already existed, 1 when it was written in full and
					// -1 on failure. Only 0 or 1 leads to installing and saving status 1.
					System.out.println("Write file to SDCard : " + rsCode);

					// 保存文件安装状态
					if (rsCode == 0 || rsCode == 1) {
						// 开启安装
						toInstallApk();
						// 保存文件下载状态
						SharedPreferencesMgr.saveIntValue(DownloadService.this, fileName, 1);
					}
					
					// The stream is closed whatever the write result was, before the notification
					// is cancelled.
					try {
						fileIns.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// 撤销通知栏
					handler.obtainMessage(3).sendToTarget();

					
				} else {
					System.out.println("Can't connect to : " + urlStr);
				}
			} else {
				System.out.println("File is downloading..." + urlStr);
			}
		} else {
			System.out.println("URL is empty...");
		}
	}

	// 获取文件流
	private InputStream getInputStream() {
		InputStream fileIns = null;
		try {
			URL url = new URL(curDownloadUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// Both the connect and each read time out after 6000 ms. A timeout here ends in a
			// caught exception and a null stream; during reading it makes the write return -1.
			urlConn.setConnectTimeout(6 * 1000);
			urlConn.setReadTimeout(6 * 1000);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConn.connect();
			// getContentLength gives -1 when the length is unknown. In that case fileLength keeps
			// whatever value it already held.
			int fLength = urlConn.getContentLength();
			System.out.println("Content length is ---> " + fLength);
			if (fLength != -1) {
				fileLength = fLength;
			}
			int rsCode = urlConn.getResponseCode();
			if (rsCode == 200) {
				fileIns = urlConn.getInputStream();
			} else {
				urlConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileIns;
	}

	// =====================================================================
	// 写文据到SDCard
	public int writeFileToSDCard(InputStream inputStream) {
		// 文件已存在返回0, 写入成功返回1, 失败返回-1
		int rsCode = 0;
		// When the file already exists, the method returns 0 without reading the stream, and
		// downloadFile then tries to install the existing file.
		if (isFileExists() == false) {
			// From here on the result stays -1 unless the whole read loop finishes and the length
			// check passes.
			rsCode = -1;
			OutputStream outStream = null;
			if (inputStream != null) {
				try {
					File file = createFile();
					if (file == null) {
						return rsCode;
					}
					outStream = new FileOutputStream(file);

					byte[] data = new byte[1024];
					int tempLength = 0;
					int tempProgress = 0;
					int curLen = 0;
					while ((tempLength = inputStream.read(data)) != -1) {
						outStream.write(data, 0, tempLength);
						curLen += tempLength;
						if (fileLength > 0) {
							// The long multiply keeps curLen*100 from overflowing an int past
							// about 21 MB. For example, 512000 of 2048000 bytes gives 25. A
							// message goes out only when the whole percent changes, so there are
							// at most about 100 updates.
							int progress = (int) (curLen * 100L / fileLength);
							if (tempProgress != progress) {
								Message msg = handler.obtainMessage(1);
								msg.arg1 = progress;
								msg.sendToTarget();
								tempProgress = progress;
							}
						}
					}
					// A stream that ends before Content-Length bytes counts as a failure. The
					// catch below leaves rsCode at -1.
					if (fileLength > 0 && curLen < fileLength) {
						throw new IOException("Download cut off at " + curLen + " of " + fileLength);
					}
					outStream.flush();
					rsCode = 1;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 下载中断: 删除不完整的文件, 下次更新时重新下载
				if (rsCode == -1) {
					// The partial file is deleted, so isFileExists and UpdateMgr won't take it for
					// a finished download next time.
					new File(getFilePath()).delete();
				}
			}
		}
		return rsCode;
	}

	// 创建SD目录
	private boolean createSaveFileDirs() {
		// Returns true when the directory already exists or mkdirs creates it.
		File destDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + FILE_PATH_DEF);
		if (destDir.exists() && destDir.isDirectory()) {
			return destDir.exists() && destDir.isDirectory();
		} else {
			return destDir.mkdirs();
		}
	}

	// 创建文件
	private File createFile() {
		File file = null;
		if (!createSaveFileDirs()) {
			return null;
		}
		file = new File(getFilePath());
		try {
			// createNewFile returns false when the file already exists. The resulting null makes
			// writeFileToSDCard return -1.
			if (file.createNewFile()) {
				return file;
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 判断文件是否存在
	private boolean isFileExists() {
		return new File(getFilePath()).exists();
	}

	// 取得文件路径
	private String getFilePath() {
		// The path depends on the fileName field set in downloadFile. For example, "10002_2.1.apk"
		// becomes <external root>/tcl/cartel/apk/10002_2.1.apk.
		return Environment.getExternalStorageDirectory().toString() + "/" + FILE_PATH_DEF + "/" + fileName;
	}

	// 打开安装程序
	private void toInstallApk() {
		String filePath = getFilePath();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(filePath);
		// checkOwnApk deletes the file when it is not this app's package, so nothing is installed
		// and the next update downloads again.
		if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()
				&& UpdateMgr.checkOwnApk(this, filePath)) {
			try {
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				// The NEW_TASK flag is needed because the activity is started from a service
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				System.out.println("Install apk error - " + filePath);
				e.printStackTrace();
			}
		}
	}

	/**
	 * A Handler made with no Looper argument binds to the thread that constructs the service. Its
	 * handleMessage runs there, away from the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int progress = msg.arg1;
				System.out.println("@@@@@@@@@@>>>>>> "+progress);
				updateProgress(progress);
				break;
			case 2:
				showNotification();
				break;
			case 3:
				cancelNotification();
				break;
			default:
				break;
			}
		}
	};
}
