/*
 * Checks a remote HTTP endpoint for a newer version of an installed package and reports the result
 * to a listener. The constructors read the package's version name and label, resolve the app id
 * and build the request URL once from Settings.System values. doUpdateTask then runs the request
 * on a background thread, where parseResponse fills newVersion from the XML reply and
 * VersionCompareUtil decides whether it is newer. onPostExecute passes newVersion and
 * hasNewVersion to the listener on the UI thread, so the listener should be set before the task
 * finishes.
 */
package com.ralsadex.navigator.phone.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.navigator.phone.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Set by buildUrl during construction, so host, port or frid settings changed afterwards do
	 * not affect this instance.
	 */
	private String uri = "";
	private String appId = "";
	private boolean hasNewVersion = false;
	/**
	 * Written in doInBackground and read in onPostExecute; at the end it is non-null only when the
	 * reply held a version newer than versionName.
	 */
	private AppVersion newVersion = null;
	private OnCheckVerListener onCheckVerListener;
	private Context context;
	private String packageName;
	private String appName;
	private String versionName;
	private int versionCode;

	/* 远程服务器默认访问 Host */
	private static String ip_def = "updates.example";

	/* 远程服务器默认访问 Port */
	private static String port_def = "80";

	public static final String USER_FRID = "com.ralsadex.settings.tsp_user_frid";

	public static final String HTTP_HOST = "com.ralsadex.settings.tsp_http_host";

	public static final String HTTP_PORT = "com.ralsadex.settings.tsp_http_port";

	public UpdateTask(Context context) {
		init(context, "", "");
	}

	public UpdateTask(Context context, String appId, String packageName) {
		init(context, appId, packageName);
	}

	/**
	 * Uses the caller's own package when packageName is empty. Any failure while reading package
	 * data, including a package with no meta-data bundle, is caught and leaves the affected fields
	 * unset, and the URL is still built.
	 */
	private void init(Context context, String appId, String packageName) {
		this.context = context;
		if (TextUtils.isEmpty(packageName)) {
			this.packageName = context.getPackageName();
		} else {
			this.packageName = packageName;
		}
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					this.packageName, 0);
			this.versionName = pInfo.versionName;
			this.versionCode = pInfo.versionCode;
			this.appName = pInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			System.out.println("App name ---> " + this.appName);
			if (TextUtils.isEmpty(appId)) {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(this.packageName,
								PackageManager.GET_META_DATA);
				// An absent or zero appid meta-data value leaves appId as the empty string, so the
				// request goes out with an empty appid parameter.
				int a_id = appInfo.metaData.getInt("appid", 0);
				if (a_id != 0) {
					this.appId = a_id + "";
				}
			} else {
				this.appId = appId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Version --> " + this.packageName + "_V"
				+ this.versionName + "_" + this.versionCode + "_" + this.appId);
		buildUrl();
	}

	/**
	 * The apad parameter is MD5.hash of the frid read from settings; host and port fall back to
	 * the static defaults when their settings are empty.
	 */
	private void buildUrl() {
		String host = getServerIp();
		String port = getServerPort();
		String frid = getUserFrid();
		String apad = MD5.hash(frid);
		String formatStr = "http://%1$s:%2$s/tsphttp/phoneappversion?frid=%3$s&apad=%4$s&appid=%5$s";
		this.uri = String.format(formatStr, host, port, frid, apad, this.appId);
		System.out.println("Url --> " + this.uri);
	}

	/**
	 * 获取 FRID
	 * 
	 * @return
	 */
	private String getUserFrid() {
		String frid = Settings.System.getString(
				context.getContentResolver(), USER_FRID);
		System.out.println("User-frid >>>>>" + frid);
		return frid;
	}

	/**
	 * 获取 HTTP 服务器 IP
	 * 
	 * @return
	 */
	private String getServerIp() {
		String host = Settings.System.getString(
				context.getContentResolver(), HTTP_HOST);
		System.out.println("Server-host >>>>>" + host);
		if (TextUtils.isEmpty(host)) {
			host = ip_def;
		}
		return host;
	}

	/**
	 * 获取 HTTP 服务器端口
	 * 
	 * @return
	 */
	private String getServerPort() {
		String port = Settings.System.getString(
				context.getContentResolver(), HTTP_PORT);
		System.out.println("Server-port >>>>>" + port);
		if (TextUtils.isEmpty(port)) {
			port = port_def;
		}
		return port;
	}

	/**
	 * Wraps AsyncTask.execute, so an instance can be started only once; a second call throws
	 * IllegalStateException.
	 */
	public void doUpdateTask() {
		this.execute();
	}

	/**
	 * 访问网络，发送请求
	 */
	@Override
	protected Void doInBackground(Void... arg0) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 设置编码
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置发送的方式
			conn.setRequestMethod("GET");
			// 设置发送的数据的格式
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Any status other than 200 skips parsing, leaves newVersion null and is reported as
			// no new version.
			int statuCode = conn.getResponseCode();
			// 200为成功的状态
			if (statuCode == 200) {
				InputStream in = conn.getInputStream();
				parseResponse(in);
			}
			// 根据新旧版本号，判断是否有新版本
			if (newVersion != null) {
				System.out.println(newVersion);
				int compareVerVal = VersionCompareUtil.compareVersion(
						newVersion.getVerName(), this.versionName);
				// Positive only when the server's version name is greater, e.g. server 2.1 against
				// installed 2.0.3 gives 1. Equal or older versions clear newVersion so the
				// listener receives null.
				if (compareVerVal > 0) {
					System.out.println("Has new version : "
							+ newVersion.getVerName());
					hasNewVersion = true;
				} else {
					System.out
							.println("Has't new version : "
									+ newVersion.getVerName());
					newVersion = null;
					hasNewVersion = false;
				}
			} else {
				System.out.println(appId + " has't new version");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 解析响应数据
	 * 
	 * @param in
	 */
	private void parseResponse(InputStream in) {
		try {
			// 响应为 <item> 节点，其中包含 app、vername、verid、uri 等子节点
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(in, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// Each <item> start tag replaces newVersion, so with several items the last one wins,
			// and child tags seen before any <item> are ignored. nextText consumes the element's
			// text, and the next() below moves past its end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String nodeName = xmlPullParser.getName();
					if ("item".equals(nodeName)) {
						newVersion = new AppVersion();
					} else if ("app".equals(nodeName)) {
						if (newVersion != null)
							newVersion.setAppId(Integer.parseInt(xmlPullParser
									.nextText()));
					} else if ("vername".equals(nodeName)) {
						if (newVersion != null)
							newVersion.setVerName(xmlPullParser.nextText());
					} else if ("verid".equals(nodeName)) {
						if (newVersion != null)
							newVersion.setVerCode(Integer
									.parseInt(xmlPullParser.nextText()));
					} else if ("uri".equals(nodeName)) {
						if (newVersion != null)
							newVersion.setDownloagUrl(xmlPullParser.nextText());
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A malformed reply or non-numeric app or verid text discards any partly filled
			// version, so doInBackground treats it as no update.
			newVersion = null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// 在已存在版本信息时，补充应用名称，包名信息
		if (onCheckVerListener != null) {
			if (newVersion != null) {
				newVersion.setAppName(appName);
				newVersion.setPackageName(packageName);
			}
			onCheckVerListener.onCheck(newVersion, hasNewVersion);
		}
	}

	public void setOnCheckVerListener(OnCheckVerListener onCheckVerListener) {
		this.onCheckVerListener = onCheckVerListener;
	}

	/**
	 * 版本检查监听对象
	 * 
	 */
	public interface OnCheckVerListener {
		public void onCheck(AppVersion version, boolean hasNewVersion);
	}
}
