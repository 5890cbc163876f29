/*
 * Constants that pair each app in the suite with a numeric ID and, for most of them, an Android
 * package name. App IDs count up one by one from 10001 to 10010. The registration entry sits apart
 * at 20001. Nothing in this class links the two values of a pair, so any lookup must use the
 * matching constants together.
 */
package com.ralsadex.navigator.phone.update;

public class CartelAppInfo {

	// Navigator启动器
	public static final String CARTEL_STARTER_PACKAGE = "com.ralsadex.navigator.phone";
	public static final int CARTEL_STARTER_ID = 10001;

	// Navigator主应用
	public static final String CARTEL_NAVIGATOR_PACKAGE = "com.ralsadex.phonenavi";
	public static final int CARTEL_NAVIGATOR_ID = 10002;

	// 去冒个泡
	public static final String CARTEL_RIDERS_PACKAGE = "com.ralsadex.navigator.riders";
	public static final int CARTEL_RIDERS_ID = 10003;

	// 售后便捷服务
	public static final String CARTEL_SHOP_PACKAGE = "com.example.com.tcl.navigator.fourservice.mainactivity";
	public static final int CARTEL_SHOP_ID = 10004;

	// 引擎防盗
	public static final String CARTEL_BURGLAR_PACKAGE = "com.ralsadex.navigator.pcarantithief";
	public static final int CARTEL_BURGLAR_ID = 10005;

	// 保养提醒
	public static final String CARTEL_REMINDER_PACKAGE = "com.ralsadex.navigator.upkeep";
	public static final int CARTEL_REMINDER_ID = 10006;

	// Message Box
	public static final String CARTEL_MESSAGE_PACKAGE = "com.ralsadex.navigator.msgbox";
	public static final int CARTEL_MESSAGE_ID = 10007;

	// Health-check
	public static final String CARTEL_HEALTH_PACKAGE = "";
	public static final int CARTEL_HEALTH_ID = 10008;

	// Vehicle-info
	public static final int CARTEL_VEHICLE_ID = 10009;

	// Remote-control
	public static final String CARTEL_REMOTE_CONTROL_PACKAGE = "com.ralsadex.navigator.remotecontrol";
	public static final int CARTEL_REMOTE_CONTROL_ID = 10010;

	// 注册登录
	public static final int CARTEL_REGISTER_ID = 20001;

}
