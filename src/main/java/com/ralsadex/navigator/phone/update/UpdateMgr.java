/*
 * Asks the user whether to update to newVersion. On confirmation it either installs an APK already
 * in tcl/cartel/apk or starts DownloadService to fetch it. Status in shared preferences is keyed
 * by the APK file name: this class writes 0 when it starts the service, and DownloadService writes
 * 1 on success. downloadUpdate shows the dialog, and onClick routes the positive button to
 * doUpdateOper. downloadFile is a separate path through DownloadManager.
 */
package com.ralsadex.navigator.phone.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ralsadex.navigator.phone.storage.SharedPreferencesMgr;
import com.ralsadex.navigator.phone.utils.SDCardUtil;

import java.io.File;

public class UpdateMgr implements DialogInterface.OnClickListener {

	/**
	 * Must equal DownloadService's directory, because both classes build the same APK path.
	 */
	private static final String FILE_PATH_DEF = "tcl/cartel/apk";

	private Context context;
	private AppVersion newVersion;
	private AlertDialog dialog = null;

	public UpdateMgr(Context context, AppVersion version) {
		this.context = context;
		this.newVersion = version;
	}
	
	// 下载文件
	public long downloadFile(String url, String dirPath, String fileName) {
		// The target directory is created when missing. The mkdirs result is ignored.
		File destDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + dirPath);
		if (!destDir.exists() || !destDir.isDirectory()) {
			destDir.mkdirs();
		}
		DownloadManager dlManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request dlRequest = new DownloadManager.Request(Uri.parse(url));
		dlRequest.setDestinationInExternalPublicDir(dirPath, fileName);
		dlRequest.setMimeType("application/vnd.android.package-archive");
		dlRequest.setTitle(newVersion.getAppName());
		dlRequest.setDescription("正在下载更新...");
		dlRequest.setVisibleInDownloadsUi(false);
		dlRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Returns the DownloadManager ID, which is the key MyDownloadReceiver checks when the
		// completion broadcast arrives.
		return dlManager.enqueue(dlRequest);
	}
	
	// 安装APK
	public boolean installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(filePath);
		// checkOwnApk may delete the file, and in that case the method returns false.
		if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()
				&& checkOwnApk(context, filePath)) {
			try {
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				System.out.println("Install apk error - " + filePath);
				e.printStackTrace();
			}
		}
		return false;
	}
	
	// 外部存储上的APK可被其他应用替换: 只安装本应用的包(签名由系统安装程序与已装的本应用核对),
	// 不是时删除该文件, 下次更新时重新下载
	static boolean checkOwnApk(Context context, String filePath) {
		// getPackageArchiveInfo gives null for a file it cannot parse. Both null and a different
		// package name lead to deletion and false.
		PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		if (archive != null && context.getPackageName().equals(archive.packageName)) {
			return true;
		}
		new File(filePath).delete();
		return false;
	}

	public void downloadUpdate() {
		// The dialog is built once and reused. This object handles both buttons, but only the
		// positive one acts.
		if (dialog == null) {
			String appName = newVersion.getAppName();
			String version = newVersion.getVerName();
			dialog = new AlertDialog.Builder(context).setTitle(appName)
					.setMessage(appName + "有新版本V_" + version + ", 是否更新应用?")
					.setCancelable(false).setPositiveButton("确定", this)
					.setNegativeButton("取消", this).create();
		}
		dialog.show();
	}

	private void doUpdateOper() {
		// APK文件名
		String apkFileName = generateApkFileName();
		// DownloadService creates the file before writing it, so status 0 marks a download in
		// progress and the partial file is left alone. Status -1 or 1 means install.
		if (isApkFileExists(apkFileName)){
			int flag = SharedPreferencesMgr.getIntValue(context, apkFileName, -1);
			if (flag == 0) {
				System.out.println("正在下载更新文件--->>>" + apkFileName);
			} else {
				// 安装本应用
				String filePath = Environment.getExternalStorageDirectory().toString() + "/" + FILE_PATH_DEF + "/" + apkFileName;
				installApk(filePath);
			}
		} else {
			int size = SDCardUtil.getAvailableSize();
			System.out.println("SDCard available size is --->>> " + size + "MB");
			// Size is in MB. Anything under 15 is refused, and 0 is read as no card; for example,
			// 8 shows the low-space toast.
			if (size < 15) {
				String msg;
				if (size == 0) {
					msg = "未接SD卡, 下载失败";
				} else {
					msg = "SD卡剩余空间过小, 下载失败";
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				// 开始下载APK
				System.out.println("Start download service......");
				Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("url", newVersion.getDownloagUrl());
				intent.putExtra("fileName", apkFileName);
				context.startService(intent);
				// Saved after startService, so doUpdateOper sees 0 as soon as the file exists.
				SharedPreferencesMgr.saveIntValue(context, apkFileName, 0);
			}
		}
	}
	
	private String generateApkFileName(){
		// For example, app ID 10002 and version name 2.1 give 10002_2.1.apk.
		return newVersion.getAppId() + "_" + newVersion.getVerName() + ".apk";
	}

	// 判断APK文件是否存在
	private boolean isApkFileExists(String apkFileName) {
		String filePath = Environment.getExternalStorageDirectory().toString() + "/" + FILE_PATH_DEF + "/" + apkFileName;
		return new File(filePath).exists();
	}

	@Override
	public void onClick(DialogInterface iFace, int oper) {
		if (oper == AlertDialog.BUTTON_POSITIVE) {
			doUpdateOper();
		}
	}
}
