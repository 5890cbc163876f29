/*
 * Holds the app's shared constants as implicitly public static final interface fields. Nested
 * interfaces group them into action branch codes, broadcast actions, request ids and settings
 * keys, bundle keys and prompt modes.
 */
package com.ralsadex.phonenavi.constant;

public interface AppConsts {

	//全局configuration
	String NAVI_PREF = "naviPref";
	int DISMISS_TIME = 10000;
	int NO_ICON = -1;

	
	/**定义动作*/
	//点击地址条目
	public static interface ActionBranch{
		/**
		 * Four distinct int codes, 0 to 3. MyPOI.actionType is the field its comment ties to these
		 * branches.
		 */
		int GPS_SETTING = 0;
		int SEND_LOCATION = 1;
		int SEND_TO_TSP = 2;
		int PULL_FROM_TSP = 3;
	}
	
	//广播action
	public static interface Action{
		/**
		 * The value matches the platform's own location source settings action string.
		 */
		String ACTION_LOCATION_SOURCE_SETTINGS = "android.settings.LOCATION_SOURCE_SETTINGS"; // GPS定位设置 
		String TO_CONNECTION_MANAGE = "com.ralsadex.navigator.connectionService.ITSPConnection";
		String LOCATION = "com.ralsadex.phonenavi.receiver.LocationReceiver";
		String RECEIVE_ADDRESS = "com.ralsadex.location.receiveaddress";
		String LOGIN = "android.intent.action.TCL_LOGIN";
		String ACTIVATE_MAP = "android.intent.action.TCL_MAP";
	}
	
	//发送请求id
	public static interface Id{
		String APPID = "1001";
		String TID = "1";
		String CID = "REQ_PHONEGPS_PHONETOTSP";
		
		String DEVICE_SN = "com.ralsadex.settings.device_sn";
		String HTTP_HOST = "com.ralsadex.settings.tsp_http_host";
		String HTTP_PORT = "com.ralsadex.settings.tsp_http_port";
		/**
		 * DEVICE_SN, HTTP_HOST and HTTP_PORT all start with this prefix.
		 */
		String TCL_SETTINGS_PREFIX = "com.ralsadex.settings.";
	}
	
	public static interface Key{
		String RIDER_ID = "id";
		String SN = "sn";
		String TITLE = "title";
		String MSG = "msg";
		String CONFIRM= "confirm";
		String ABANDON = "abandon";
		String LATITUDE = "Latitude";
		String LONGITUDE = "Longitude";
		String ADRESS = "adress";
		String ADRESS_TEL = "adresstel";
	}
	
	//提示方式
	public static interface Prompt{
		int NO_PROMPT = -1;
		int TOAST_PROMPT = 1;
	}
	
	/**
	 * The complete element text for result code 0, held as one string.
	 */
	String SUCCESS = "<resultcode>0</resultcode>";
	String UTF_8 = "UTF-8";
	
	//http configuration
	String DOMAIN = "http://";
	/**
	 * Concatenated with DOMAIN when the interface is initialised, giving the http scheme followed
	 * by a host and port 80.
	 */
	String BASIC_URI = DOMAIN+"carservice.example:80";
	
	//http交互 
	String KCARPOSITION = "/tsphttp/carposition?sn=";
	
	//导航默认名称
	String DEFAULT_ADDRESS_NAME = "未知区域名";
	
	
}
