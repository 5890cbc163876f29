/*
 * Holds one application version as the update check fills it from the server's reply: id, version
 * name and code, download address, application name and package name.
 */
package com.ralsadex.navigator.phone.update;

// 服务器上的应用版本信息
public class AppVersion {

	private int appId;
	private String verName;
	private int verCode;
	private String downloagUrl;
	private String appName;
	private String packageName;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	/**
	 * verCode and packageName have setters but no getters, so only toString reads them.
	 */
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getDownloagUrl() {
		return downloagUrl;
	}

	public void setDownloagUrl(String downloagUrl) {
		this.downloagUrl = downloagUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// Lists every field, whether or not it has a getter.
		return "AppVersion [appId=" + appId + ", verName=" + verName + ", verCode=" + verCode + ", downloagUrl="
				+ downloagUrl + ", appName=" + appName + ", packageName=" + packageName + "]";
	}
}
