/*
 * Shows a map that locates the user and the car, shows places that arrive by intent or that the
 * user picks by tap or drag, and lets the user share or push the chosen place. Each source of a
 * position (location fix, car pull over the network, incoming intent, map tap, finished drag)
 * writes centreLatLng and related static fields, then calls getAddress to start an asynchronous
 * reverse-geocode query. onRegeocodeSearched turns the answer into a MyPOI and posts it to
 * CreateMarkerHandler, which draws one marker per kind on the main thread. The shared positionType
 * field links these steps, so its value when a result arrives decides which kind of marker is
 * drawn. LocationCarAsyncTask makes the network calls for pulling the car position and sending the
 * current one, and reports back through onPostExecute and dismissHandler.
 */
package com.ralsadex.phonenavi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.road.Crossroad;
import com.ralsadex.navigator.phone.update.AppVersion;
import com.ralsadex.navigator.phone.update.UpdateMgr;
import com.ralsadex.navigator.phone.update.UpdateTask;
import com.ralsadex.phonenavi.Listener.MapClickListener;
import com.ralsadex.phonenavi.constant.AppConsts;
import com.ralsadex.phonenavi.customwidget.ImageButtonLocation;
import com.ralsadex.phonenavi.customwidget.MyDialog;
import com.ralsadex.phonenavi.entity.ActionResult;
import com.ralsadex.phonenavi.entity.MyPOI;
import com.ralsadex.phonenavi.service.NetworkService;
import com.ralsadex.phonenavi.service.ParserXmlService;
import com.ralsadex.phonenavi.service.PreferencesService;
import com.ralsadex.phonenavi.service.TCPService;
import com.ralsadex.phonenavi.utils.AppTools;
import com.ralsadex.phonenavi.utils.CoordinateUtil;
import com.ralsadex.phonenavi.utils.NetWorkTools;
import com.ralsadex.phonenavi.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warnings raised by the inner Handler classes and by the Integer-keyed
 * HashMaps declared below.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class MainActivity extends FragmentActivity implements AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerDragListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener,
		AMapLocationListener, AMap.InfoWindowAdapter, LocationSource, UpdateTask.OnCheckVerListener {
	private static final String TAG = "MainActivity";

	// Map controller taken from mapView in onCreate; helpers fetch it again when they find it
	// null.
	private AMap aMap;

	// Marker for a tapped or dragged place, also used for the own position after a touch; it is
	// removed before each re-add, so this field tracks one marker at a time.
	private Marker dragMarker;
	private Marker carMarker;
	// Own-position marker; onMarkerClick and getInfoWindow compare markers with it to bounce it
	// and to leave the send button enabled.
	private Marker myMarker;

	// Marker for a place received through an intent, drawn as kind 3.
	private Marker otherMarker;

	// Id of the marker whose info window was last built; getInfoWindow uses it to hide the window
	// on a second request for the same marker.
	private String markerId;

	private MapView mapView;

	private PreferencesService prefService;

	// Location proxy; deactivate destroys it and sets it null, so each user calls getInstance
	// again when it is null.
	private LocationManagerProxy locationManager;

	// Set to the activity in onCreate and returned by getContext.
	private static Context context;

	private static final String TCL_SETTINGS_PREFIX = "com.ralsadex.settings.";
	// Settings.System key whose value is the user id that LocationCarAsyncTask sends with
	// requests.
	private static final String DEVICE_FRID = TCL_SETTINGS_PREFIX + "friend_id"; // 友聊用户ID 即 FRID

	private static LatLng correntLatlng; // 定位到的当前的经纬度值

	// Car position as parsed from the server reply; CreateMarkerHandler passes it through
	// CoordinateUtil.transformFromWGSToGCJ before placing the car marker.
	private static LatLng carLatlng;

	private static LatLng otherLatlng; // 分享的经纬度

	private static LatLng dragPositionLatlng; // 点击或拖动地图得到的经纬度

	// Options objects are created once per kind and then reused, with only position, title and
	// snippet updated on each redraw.
	private MarkerOptions dragMarkerOption;
	private MarkerOptions carMarkerOption;
	private MarkerOptions myMarkerOption;
	private MarkerOptions otherMarkerOption;
	// Point the camera centres on and the coordinates stamped on every geocoded MyPOI; each
	// position source overwrites it before calling getAddress.
	private LatLng centreLatLng;

	private GeocodeSearch geocoderSearch;

	// Created on the first getAddress call and reused after that.
	private RegeocodeQuery query;

	// Kind of the position being resolved (0, 1, 3 or 4); getAddress and the position buttons set
	// it, and onRegeocodeSearched and CreateMarkerHandler read it as the key into the maps below.
	private int positionType = 0;

	private ProgressDialog progDialog = null;
	// True when the next onResume should move the camera to centreLatLng; that move clears it, and
	// each new shared, tapped or dragged place sets it again.
	private boolean flag = true;

	private Map<Integer, MyPOI> myPOIs = new HashMap<Integer, MyPOI>();// 按位置类型存放的POI
	// Marker options last used for each kind, keyed like myPOIs.
	private Map<Integer, MarkerOptions> options = new HashMap<Integer, MarkerOptions>();
	// Centre recorded for each kind when its marker is drawn; while it is empty,
	// onRegeocodeSearched also moves the camera.
	private Map<Integer, LatLng> latLngs = new HashMap<Integer, LatLng>();

	// POI that the share and send actions use; it is set from the marker the user clicks or whose
	// info window is built.
	private MyPOI correntMyPOI;

	private NetworkService service;

	// Text map reused for dialog contents and cleared before each fill.
	private Map<String, String> params;

	// Zoom level used for every camera move in this class.
	private static float scale = 14F;

	// Screen size filled in onCreate; getInfoWindow reads its width to size the info window.
	private DisplayMetrics metric;

	private UiSettings mUiSettings;

	private AlertDialog dialog;// 使用自定义布局的AlertDialog

	private MyDialog customDialog;// 使用自定义布局的MyDialog

	// Address and phone from the last intent; for kind 3, onRegeocodeSearched uses them in place
	// of the geocoded text.
	private String adress;
	private String adresstel;

	// CreateMarkerHandler that receives each geocoded POI.
	private Handler handler;
	// Built with dismissHandler and started once in onCreate; showProgressDialog sends it a
	// message each time a progress dialog appears.
	private ProgDialogManager preManager;

	private boolean isdragPosition = false; // 点击或拖动地图触发的位置信息

	// dispatchTouchEvent sets this on any handled touch, onCameraChangeFinish clears it after use,
	// and the position buttons reset it; CreateMarkerHandler reads it for kind 0.
	private boolean isontuch = false;// 作用是onCameraChangeFinish当中的拖动

	private ImageButtonLocation selfPositionButton;

	private ImageButtonLocation carPositionButton;

	private TCPService tcpService;

	// Returns the activity stored by onCreate, or null if onCreate has not run yet.
	public static Context getContext() {
		return context;
	}

	// Sets up the screen in a fixed order: the map view gets the saved state before getMap,
	// listeners are registered before any query, and the marker handler and preferences exist
	// before positionLocation reads the launch intent. The stored default centre is used only when
	// that intent carries no position.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity lifecycle calls forwarded to it, starting with onCreate
		// before getMap.
		mapView.onCreate(savedInstanceState);

		selfPositionButton = (ImageButtonLocation) findViewById(R.id.position_self);
		carPositionButton = (ImageButtonLocation) findViewById(R.id.position_car);
		carPositionButton.setText("爱车位置");

		aMap = mapView.getMap();
		geocoderSearch = new GeocodeSearch(this);

		// Stored before any helper that might call getContext runs.
		context = this;

		initUiSettings();

		// 地图点击、移动完成等监听
		setListener();

		// 初始化定位
		locationManager = LocationManagerProxy.getInstance(this);
		// GPS开启否
		checkGPS(locationManager);

		// Must exist before any reverse-geocode result arrives, because onRegeocodeSearched posts
		// every result to it.
		handler = new CreateMarkerHandler();

		prefService = PreferencesService.getInstance(getApplicationContext());

		// A launch intent that carries coordinates sets centreLatLng and starts geocoding it as
		// kind 3.
		positionLocation(getIntent());// 这里获取分享到手机上来的位置信息.

		// 如果未获取到分享的地理，则设置中心点默认当前之前存储的位置
		if (centreLatLng == null) {
			setDefaultCentre();
		}

		metric = new DisplayMetrics();
		// 获取屏幕的高/宽
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Progress-dialog helper tied to dismissHandler and started once for the life of the
		// activity.
		preManager = new ProgDialogManager(dismissHandler);
		preManager.start();
		//启动TCP服务
        tcpService = new TCPService(getApplicationContext(), dismissHandler);
        // Binds the TCP service by the action string given here; it reports back through
        // dismissHandler.
        tcpService.bindService("com.ralsadex.navigator.connectionService.ITSPConnection");
		// 初始化服务类
		service = new NetworkService(getApplicationContext());
		// The check runs on every onCreate; its result arrives in onCheck.
		checkUpdate();

	}
	
	// Starts an update check with this activity as the listener for the result.
	private void checkUpdate() {
        UpdateTask task=new UpdateTask(this); 
        task.setOnCheckVerListener(this);
        task.doUpdateTask();
    }
	// Turns on the location layer with this activity as its source, so the map calls activate and
	// fixes begin to arrive. It then uses the last saved location as the centre, but only when
	// both stored strings are non-empty; otherwise centreLatLng stays null and onResume leaves the
	// camera where it is.
	protected void setDefaultCentre() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		Map<String, String> map = prefService.obtainLatLng();

		if (map != null) {
			String latitude = map.get("Latitude");
			String longitude = map.get("Longitude");

			if (!AppTools.isEmpty(latitude) && !AppTools.isEmpty(longitude)) {
				// Stored values must parse as doubles; they are written by onLocationChanged
				// through prefService.saveCorrentLatLng.
				centreLatLng = new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
			}
		}
	}

	// Shows the GPS prompt only when GPS is off; its confirm button reaches choice with the type
	// GPS_SETTING.
	protected void checkGPS(LocationManagerProxy locationManager) {
		if (!AppTools.isGPSActivate(locationManager)) {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			params.clear();
			params.put("abandon", "取消");
			params.put("confirm", "GPS设置");
			params.put("title", "GPS设置");
			params.put("msg", "无法定位到当前位置，请开启手机GPS！");
			showCustomDialog(R.drawable.warn, params, AppConsts.ActionBranch.GPS_SETTING);
		}
	}

	// Accepts null so callers can pass markers that were never created.
	private void removeMarker(Marker marker) {
		if (marker != null) {
			marker.remove();
		}
	}

	// Runs positionLocation on the new intent, so a place shared while the activity is open is
	// geocoded the same way as one received at launch.
	@Override
	protected void onNewIntent(Intent intent) {
		positionLocation(intent);
	}

	// Uses the same layout and rules as showCustomDialog, but builds an AlertDialog kept in dialog
	// rather than customDialog.
	protected void showCustomAlertDialog(int resid, Map<String, String> params, int type) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = this.getLayoutInflater().inflate(R.layout.custom_dialog, null);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Button abandon = (Button) view.findViewById(R.id.abandon);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setText(params.get("confirm"));
		abandon.setText(params.get("abandon"));

		TextView hintMsgV = (TextView) view.findViewById(R.id.hint_msg);

		if ((resid == AppConsts.NO_ICON) && AppTools.isEmpty(params.get("title"))) {
			view.findViewById(R.id.title_separator).setVisibility(View.GONE);
			view.findViewById(R.id.title_lay).setVisibility(View.GONE);
		} else {
			if (resid != AppConsts.NO_ICON) {

				ImageView imagV = (ImageView) view.findViewById(R.id.dialog_icon);
				imagV.setVisibility(View.VISIBLE);
				imagV.setBackgroundResource(resid);

			}
			if (!AppTools.isEmpty(params.get("title"))) {
				TextView titleV = (TextView) view.findViewById(R.id.dialog_title);
				titleV.setVisibility(View.VISIBLE);
				titleV.setText(params.get("title"));
			}
		}
		hintMsgV.setText(params.get("msg"));

		confirm.setTag(params.get("confirm"));
		confirm.setTag(type);

		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	// Click handler for both buttons of customDialog. It first dismisses the dialog, so either
	// button closes it, and then acts only for confirm, using the action type that
	// showCustomDialog stored as the button's tag.
	public void choice(View v) {
		if ((customDialog != null) && customDialog.isShowing()) {
			Log.d(TAG, "builder.dismiss();");
			customDialog.dismiss();
		}
		switch (v.getId()) {
		case R.id.confirm:
			// Expects the Integer tag set by showCustomDialog on the confirm button.
			int type = (Integer) v.getTag();
			switch (type) {

			case AppConsts.ActionBranch.GPS_SETTING: // GPS没打开之前,对其进行打开

				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

				break;
			case AppConsts.ActionBranch.SEND_LOCATION:// 发送位置信息
				// 判断网络连接
				if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
					showToast("没有网络，请检查！", String.class);
				} else {
					if (correntMyPOI != null) {
						// Marks the POI so that doInBackground takes the send branch.
						correntMyPOI.setActionType(AppConsts.ActionBranch.SEND_TO_TSP);
					}

					LocationCarAsyncTask mTask = new LocationCarAsyncTask();
					mTask.execute(new MyPOI[] { correntMyPOI });
					showProgressDialog("正在分享你当前位置，请稍后!");

				}

				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}
	
	// Treats the device serial setting as missing when it is null, empty or the literal text null;
	// the car button and send_location refuse to act in that case.
	private boolean isSnMissing(){
		boolean isnull = false;
		 String sn = SettingConfig.getSettingForName(MainActivity.this, TCL_SETTINGS_PREFIX + "device_sn");
		 Log.e(TAG, "得到当前的Sn号是："+"*****" +sn);
		 if(sn==null || sn.equals("") || sn.equals("null")){
		     isnull = true;
		 }
		 return isnull;
	}

	// Handles the two location buttons. The own-position button resets drag state and the per-kind
	// maps, needs GPS or a network connection, and re-enables the location layer so a fresh fix
	// comes through onLocationChanged. The car button refuses to act without a serial or a network
	// connection, and otherwise pulls the car position on a background task.
	public void positionLocation(View v) {
		// 若之前按过爱车位置 也就是：返车位置的标志是按下状态
		boolean snMissing = isSnMissing();
		switch (v.getId()) {
		case R.id.position_self:
			selfPositionButton.setPressBackgroundResource(R.drawable.person_press_position);
			carPositionButton.setPressBackgroundResource(R.drawable.car_location_up);
			
	
			// Set before the fix arrives; onLocationChanged passes 0 to getAddress in any case.
			positionType = 0;
			isdragPosition = false;
			if (dragMarker != null) {
				removeMarker(dragMarker);
			}
			isontuch = false;
			clear();
			if (locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(this);
			}

			// Goes on when GPS is on, or when GPS is off but the network is up; with neither, it
			// posts a prompt through dismissHandler and skips locating.
			if (!AppTools.isGPSActivate(locationManager)) {
				if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
					Message msg = new Message();
					msg.arg1 = AppConsts.Prompt.TOAST_PROMPT;
					msg.arg2 = R.string.check_net_gps;
					dismissHandler.sendMessage(msg);
					break;
				}
			}
			Log.e(TAG, "jljljlj centreLatLng:" + centreLatLng);

			showProgressDialog("正在定位当前位置");
			// Enabling the layer again makes the map call activate, which requests new location
			// updates.
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setMyLocationEnabled(true);
			options.put(positionType, dragMarkerOption);
			break;
		case R.id.position_car:
			if(snMissing){
				Toast.makeText(getApplicationContext(), getString(R.string.nouser), Toast.LENGTH_LONG).show();
				break;
			}
			selfPositionButton.setPressBackgroundResource(R.drawable.current_location_up);
			carPositionButton.setPressBackgroundResource(R.drawable.car_press_position);
			
			// Kind 1 must be in place before onPostExecute calls getAddress with positionType.
			positionType = 1;
			if (dragMarker != null) {
				removeMarker(dragMarker);
			}
			isontuch = false;
			isdragPosition = false;
			clear();
			if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
				Message msg = new Message();
				msg.arg1 = AppConsts.Prompt.TOAST_PROMPT;
				msg.arg2 = R.string.no_net;
				dismissHandler.sendMessage(msg);
				break;
			}
			showProgressDialog( "正在定位爱车位置");
			MyPOI myPOI = new MyPOI(AppConsts.ActionBranch.PULL_FROM_TSP);
			// The result returns through onPostExecute, which geocodes the car position when the
			// pull succeeds.
			new LocationCarAsyncTask().execute(myPOI);// 拉取爱车位置的线程
			break;
		}
	}

	// Reuses one non-cancelable dialog with the given message and tells preManager that a dialog
	// is showing.
	private void showProgressDialog(String hint) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(-2);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(hint);
		progDialog.show();

		preManager.pregDialogHandler.sendMessage(new Message());

	}

	// Does nothing when no dialog exists or the dialog is hidden, so every result path can call
	// it.
	public void dismissProgDialog() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

	// Copies a platform Location into an AMapLocation whose coordinates have gone through
	// CoordinateUtil.transformFromWGSToGCJ.
	public AMapLocation fromGpsToAmap(Location location) {
		LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		mLatLng = CoordinateUtil.transformFromWGSToGCJ(mLatLng);
		AMapLocation temps = new AMapLocation(location);

		temps.setLatitude(mLatLng.latitude);
		temps.setLongitude(mLatLng.longitude);

		return temps;
	}

	// Needs a network connection. share_location broadcasts correntMyPOI as extras; send_location
	// checks the serial and asks for confirmation, and the confirm button leads to choice with
	// SEND_LOCATION.
	public void shareLocation(View v) {

		if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
			showToast(R.string.no_net, Integer.class);
		} else {
			switch (v.getId()) {
			case R.id.share_location:

				Intent intent = new Intent("com.ralsadex.location.receiveaddress");
				Bundle bundle = new Bundle();

				// The coordinates pass through String so that a missing value stays null; they are
				// then stored in the extras as float.
				String lat = correntMyPOI.getLat() == null ? null : String.valueOf(correntMyPOI.getLat());
				String lng = correntMyPOI.getLng() == null ? null : String.valueOf(correntMyPOI.getLng());

				// The broadcast is sent only when both coordinates are present; otherwise the
				// button does nothing.
				if ((lat != null) && (lng != null)) {
					bundle.putFloat("Lat", Float.parseFloat(lat));
					bundle.putFloat("Lon", Float.parseFloat(lng));
					bundle.putString("adressname", correntMyPOI.getAdressname());
					bundle.putString("adresstel", correntMyPOI.getAdresstel());
					bundle.putString("adress", correntMyPOI.getAdress());
					// 对城市进行区分市
					bundle.putString("adressarea", correntMyPOI.getAdressarea());
					Log.i(TAG, "" + correntMyPOI.getLat() + "   lat");
					Log.i(TAG, "" + correntMyPOI.getLng() + "   lng");
					Log.i(TAG, "" + correntMyPOI.getAdressname());
					Log.i(TAG, "" + correntMyPOI.getAdress());
					Log.i(TAG, "" + correntMyPOI.getAdressarea());
					intent.putExtras(bundle);
					sendBroadcast(intent);
				}
				break;
			case R.id.send_location:
				//获得用户SN是否为空  为空则不允许分享地理位置
				boolean snMissing = isSnMissing();
				if(snMissing){
					Toast.makeText(getApplicationContext(), getString(R.string.nouser), Toast.LENGTH_LONG).show();
					break;
				}
				
				if (params == null) {
					params = new HashMap<String, String>();
				}
				params.clear();

				params.put("abandon", "取消");
				params.put("confirm", "确认推送");
				params.put("msg", "您确定将当前位置推送到车机？");

				showCustomDialog(AppConsts.NO_ICON, params, AppConsts.ActionBranch.SEND_LOCATION);

				break;
			}
		}

	}

	// Measures the view with no size limits, lays it out at its measured size from the origin and
	// returns its drawing cache, so the view does not need to be attached to a window.
	public static Bitmap getViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	// Hides the zoom buttons and enables the compass and the scroll, zoom, tilt and rotate
	// gestures.
	private void initUiSettings() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		if (mUiSettings == null) {
			mUiSettings = aMap.getUiSettings();
		}
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
	}

	// Registers this activity for map clicks, camera changes, marker drags and clicks, and info
	// windows, and sends long clicks to MapClickListener. The last line routes geocode results to
	// this activity; without it, onRegeocodeSearched never runs.
	private void setListener() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(new MapClickListener(aMap));
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
		}
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		mapView.onResume();
		// 用flag标志判断是否需要移动镜头，保证只进行一次更新.
		if ((flag) && (centreLatLng != null)) {

			// The camera goes to centreLatLng at zoom scale; the last two arguments are tilt and
			// bearing.
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centreLatLng, scale, 0, 30)));

			flag = false;

		}
		
		mUiSettings.setLogoPosition(-1);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Forwarded so the map view follows the activity lifecycle, like the other overrides here.
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// Runs repeatedly while the camera moves, so each call made without a network connection shows
	// another toast.
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		Log.i(TAG, "移动移动移动");
		
		if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
			showToast("请检查网络后重试", String.class);
		}
	}

	// Treats a camera move as a drag only when a handled touch came first, and clears isontuch so
	// one touch gives at most one pick. The final target becomes the other, centre, current and
	// drag position and is geocoded as kind 4.
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.d(TAG, "onCameraChangeFinish： " + cameraPosition.toString());
		Log.i(TAG, "onCameraChangeFinish isontuch:" + isontuch);
		if (isontuch) {
			isdragPosition = true;
			isontuch = false;

			double latitude = cameraPosition.target.latitude;
			double longitude = cameraPosition.target.longitude;
			Log.e(TAG, "latitude:" + latitude + "longitude:" + longitude);
			// A zero in either coordinate is taken as no position, and the pick is skipped.
			if (latitude != 0.0 && longitude != 0.0) {
				if (otherLatlng != null) {
					otherLatlng = null;
				}
				otherLatlng = new LatLng(latitude, longitude);
				centreLatLng = otherLatlng;
				correntLatlng = otherLatlng;
				dragPositionLatlng = correntLatlng;
				getAddress(otherLatlng, GeocodeSearch.AMAP, 4);
				// Lets the next onResume centre the camera on the picked place.
				flag = true;
			}
		}
	}

	// Records that some touch in the window was handled; onCameraChangeFinish and
	// CreateMarkerHandler read isontuch.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean istouch = super.dispatchTouchEvent(ev);
		if (istouch) {
			isontuch = true;
		}
		Log.e(TAG, "%^%^%^%^%^%^%^%^%" + "istouch:" + istouch);

		return istouch;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		ToastUtil.show(MainActivity.this, "infoWindow:" + marker.getTitle());
	}

	/**
	 * 监听拖动marker时事件回调
	 */
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	/**
	 * 监听拖动marker完成后事件回调
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	/**
	 * 监听开始拖动marker时事件回调
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.d(TAG, "onMarkerClick(Marker marker)");
		correntMyPOI = (MyPOI) marker.getObject();
		if (marker.equals(myMarker)) {
			if (aMap != null) {
				jumpPoint(marker);
			}
		}
		return false;
	}

	/**
	 * 改变地图 镜头 中心点位置等等，其它的也可已尝试
	 * 
	 * @param update
	 */
	private void changeCamera(CameraUpdate update) {
		// moveCamera jumps straight to the target, with no animation.
		aMap.moveCamera(update);
	}

	// Bounces a marker down onto correntLatlng. It starts at the map point shown 100 px above it
	// and, every 16 ms, sets the position to t times the target plus 1 minus t times the start,
	// where t comes from a BounceInterpolator over 1500 ms. At 0 ms t is 0 and the marker sits at
	// the raised point; at an input of 1, t is 1 and the marker lands.
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		// The landing point is correntLatlng, not the marker's own position.
		Point startPoint = proj.toScreenLocation(correntLatlng);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / duration);
				double lng = t * correntLatlng.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * correntLatlng.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * 响应地理编码：根据地址信息获取其经度纬度
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		Log.d(TAG, "onGeocodeSearched(GeocodeResult result, int rCode)");
		if (rCode == 0) {

			if ((result != null) && (result.getGeocodeAddressList() != null)) {
				result.getGeocodeAddressList().size();
			}
		}
	}

	/**
	 * 响应逆地理编码：根据经度，纬度获取该点的地址位置
	 * 
	 * 重新更新该地址信息，并属性一些loaction 信息.增加到此POI
	 * 
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.d(TAG, "onRegeocodeSearched(RegeocodeResult result, int rCode)");

		// Runs before the result check, so the location layer turns off after every answer,
		// successful or not.
		aMap.setMyLocationEnabled(false);
		// Only an rCode of 0 with a formatted address is used; any other answer leaves the markers
		// unchanged.
		if ((rCode == 0) && (result != null) && (result.getRegeocodeAddress() != null)
				&& (result.getRegeocodeAddress().getFormatAddress() != null)) {

			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

			MyPOI shareMyPOI = new MyPOI();

			// The coordinates come from centreLatLng, not from the geocode answer.
			shareMyPOI.setLat(centreLatLng.latitude);
			shareMyPOI.setLng(centreLatLng.longitude);

			System.out.println("纬度： " + shareMyPOI.getLat() + "   经度: " + shareMyPOI.getLng());

			if (positionType == 3) {
				shareMyPOI.setAdress(adress);
				shareMyPOI.setAdresstel(adresstel);
			} else {
				String temp = regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict()
						+ regeocodeAddress.getTownship();
				String temp1 = regeocodeAddress.getFormatAddress();// 广东省广州市天河区殡仪馆火葬场
				Log.d(TAG, "temp=" + temp.length());
				// Strips the leading province, city, district and township text when the format
				// address starts with it. For example, a 15-character format address that starts
				// with 9 characters of joined parts leaves the last 6 as the place name; one that
				// leaves out or shortens a part is the name as a whole.
				String tempname = temp1.startsWith(temp) ? temp1.substring(temp.length(), temp1.length()) : temp1;// 殡仪馆火葬场
				Log.d(TAG, "temp=" + temp + ",temp1=" + temp1 + ",tempname=" + tempname);

				// The first crossroad's first road name, or empty when the answer lists no
				// crossroads.
				String roadName = "";// 添加路口
				List<Crossroad> crossroads = regeocodeAddress.getCrossroads();
				if ((crossroads != null) && (crossroads.size() >= 1)) {
					roadName = crossroads.get(0).getFirstRoadName();
				}
				Log.e(TAG, "roadName:" + roadName);
				shareMyPOI.setAdressname(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getTownship()
						+ roadName);
				// The area joins province, city, district and township; send_location passes it to
				// the server as parea.
				shareMyPOI.setAdressarea(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict()
						+ regeocodeAddress.getTownship());

				shareMyPOI.setAdress(regeocodeAddress.getFormatAddress());
				shareMyPOI.setAdressname(tempname);
				shareMyPOI.setAddressDescribe(roadName);

				Log.e(TAG, "setAdressname:" + regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getTownship()
						+ roadName + ",setAdressgetFormatAddress=" + regeocodeAddress.getFormatAddress() + ",getStreetNumber="
						+ regeocodeAddress.getStreetNumber() + ",getDistrict=" + regeocodeAddress.getDistrict() + ",roadName:"
						+ roadName + ",getTownship()=" + regeocodeAddress.getTownship());

				// The phone of the first nearby POI, or empty when the answer lists none.
				List<PoiItem> pois = regeocodeAddress.getPois();
				String tel = "";
				if ((pois != null) && (pois.size() >= 1)) {
					tel = pois.get(0).getTel();
				}
				shareMyPOI.setAdresstel(tel);

			}

			// Stored so that the back key can see that there is data to clear.
			myPOIs.put(positionType, shareMyPOI);

			Message msg = new Message();
			msg.arg1 = positionType;
			msg.obj = shareMyPOI;

			handler.sendMessage(msg);
			// latLngs is filled by the handler; when it is empty here, the camera also moves to
			// centreLatLng.
			if ((latLngs == null) || (latLngs.size() <= 0)) {
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centreLatLng, scale, 0, 30)));
			}
		}
	}

	/**
	 * 定制化信息内容,对infowindow content处理
	 */
	@Override
	public View getInfoContents(Marker marker) {
		Log.d(TAG, "getInfoContents(Marker marker)");

		View infoContent = getLayoutInflater().inflate(R.layout.info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	/**
	 * 定制化信息窗口.对窗口形状图片进行处理。
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		View infoWindow = getLayoutInflater().inflate(R.layout.info_window, null);
		// Only the background is made transparent; the text views keep their own drawing.
		infoWindow.getBackground().setAlpha(0);

		int w = metric.widthPixels;

		Log.i(TAG, "add InfoWindow W:" + w);
		// jian is 60 % of the screen width, so the content area gets the remaining 40 %: on a 1080
		// px screen, jian is 648 and the content is 432 px wide.
		int jian = (int) (w * 0.6);
		Log.d(TAG, "add InfoWindow  jian:" + jian);

		// 内容区域宽度设为屏幕宽度的40%
		View contentView = infoWindow.findViewById(R.id.address_info);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w - jian, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(params);

		render(marker, infoWindow);

		Log.e(TAG, "getInfoWindow :" + (isdragPosition));

		// 非本人当前位置或拖动位置时禁用发送
		if (!marker.equals(myMarker) || isdragPosition) {
			View v = infoWindow.findViewById(R.id.send_location);
			v.setClickable(false);
			v.setBackgroundResource(R.drawable.unable_send);
		}
		// A second call in a row for the same marker hides the window and forgets the id, so the
		// next call shows it again; a call for another marker records its id and makes its POI
		// current.
		if (marker.getId().equals(markerId)) {
			infoWindow.setVisibility(View.INVISIBLE);
			markerId = null;
		} else {
			markerId = marker.getId();
			correntMyPOI = (MyPOI) marker.getObject();
			infoWindow.setVisibility(View.VISIBLE);
		}

		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {

		String title = marker.getTitle();
		if (view != null) {
			TextView titleUi = ((TextView) view.findViewById(R.id.location_title));

			TextView descrideUi = ((TextView) view.findViewById(R.id.location_descride));

			if (title != null) {
				SpannableString titleText = new SpannableString(title);
				titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
				titleUi.setText(titleText);

			} else {
				titleUi.setText("");
			}

			String snippet = marker.getSnippet();
			if (snippet != null) {
				SpannableString snippetText = new SpannableString(snippet);
				snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, snippetText.length(), 0);
				descrideUi.setText(snippetText);
			} else {
				descrideUi.setText("");
			}
		}
	}

	/**
	 * 系统位置变化回调
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged(Location location)");
	}

	/**
	 * 定位提供者关闭
	 */
	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "onProviderDisabled   " + provider);
	}

	/**
	 * 定位提供者开启
	 */
	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "onProviderEnabled  " + provider);
	}

	/**
	 * 定位状态变化
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "onStatusChanged  " + provider + "   status= " + status);
	}

	/**
	 * 高德定位结果回调
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		Log.d(TAG, "onLocationChanged(AMapLocation location)");
		if (location != null) {
			// 获取经度、纬度
			correntLatlng = new LatLng(location.getLatitude(), location.getLongitude());
			centreLatLng = correntLatlng;
			getAddress(correntLatlng, GeocodeSearch.AMAP, 0);
			prefService.saveCorrentLatLng(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
		}

	}

	// The result callback reads this.positionType, not the argument, to pick the marker kind (0
	// own, 1 car, 3 shared, 4 clicked or dragged). A newer request made before an older result
	// arrives relabels that result. One query object is reused with a 200 m search radius.
	private void getAddress(LatLng latLng, String latLonType, int positionType) {
		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		this.positionType = positionType;
		if (query == null) {
			// The query object is created once; later calls update only the point and the
			// coordinate type, and the 200 m radius stays.
			query = new RegeocodeQuery(latLonPoint, 200F, latLonType);
		} else {
			query.setPoint(latLonPoint);
			query.setLatLonType(latLonType);
		}

		geocoderSearch.getFromLocationAsyn(query);

	}

	// Draws the marker for a geocoded POI on the main thread. It splits the address into a title
	// and a snippet, records centreLatLng under positionType, then replaces the marker of the kind
	// given in arg1, reusing its MarkerOptions, attaching the POI and opening its info window.
	private final class CreateMarkerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Closes any progress dialog first, since a result has arrived.
			dismissProgDialog();
			MyPOI shareMyPOI = (MyPOI) msg.obj;
			String hint = shareMyPOI.getAdress();
			// An empty address falls back to a fixed name, so the split below never sees empty
			// text.
			if (AppTools.isEmpty(hint)) {
				hint = "未知区域名";
			}
			String title = "";
			String definiteDescribe = "";
			int len = hint.length();
			Log.d(TAG, "hint=" + hint);
			// Addresses longer than 20 characters split after the 11th character; shorter ones
			// split in half. For example, 25 characters give an 11-character title and a
			// 14-character snippet, 9 give 4 and 5, and the 5-character fallback gives 2 and 3.
			if (len > 20) {
				title = hint.substring(0, 11);
				definiteDescribe = hint.substring(11, len);
				Log.d(TAG, "title=" + title + ",definiteDescribe=" + definiteDescribe);
			} else {
				int mid = len / 2;
				title = hint.substring(0, mid);
				definiteDescribe = hint.substring(mid, len);
				Log.d(TAG, "title=" + title + ",definiteDescribe=" + definiteDescribe);
			}

			latLngs.put(positionType, centreLatLng);
			switch (msg.arg1) {

			case 0: // 当前位置
				Log.e(TAG, "handler 中MY_POSITION的情况下的时候");
				// 触摸拖动过地图时使用拖动标记
				if (isontuch) {
					Log.e(TAG, "if isontuch 是true" + "  true true");
					removeMarker(dragMarker);
					// Whichever of kinds 0 and 4 creates dragMarkerOption first fixes its icon,
					// because later calls update only position, title and snippet.
					if (dragMarkerOption == null) {
						dragMarkerOption = new MarkerOptions().position(correntLatlng).perspective(true).draggable(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_location));
					}
					dragMarkerOption.position(correntLatlng);
					dragMarkerOption.title(title);
					dragMarkerOption.snippet(definiteDescribe);
					dragMarker = aMap.addMarker(dragMarkerOption);
					// 设置其显示的object
					dragMarker.setObject(shareMyPOI);
					dragMarker.showInfoWindow();
					options.put(positionType, dragMarkerOption);

				} else {
					removeMarker(myMarker);

					if (myMarkerOption == null) {
						myMarkerOption = new MarkerOptions().position(correntLatlng).perspective(true).draggable(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_location));
					}
					Log.e(TAG, "myMarkerOption不为null^^^^^^^" + "correntLatlng:" + correntLatlng);
					myMarkerOption.position(correntLatlng);
					myMarkerOption.title(title);
					myMarkerOption.snippet(definiteDescribe);
					myMarker = aMap.addMarker(myMarkerOption);
					// 设置其显示的object
					myMarker.setObject(shareMyPOI);
					myMarker.showInfoWindow();
					options.put(positionType, myMarkerOption);

				}

				break;
			case 1: // 爱车位置
				// The car marker uses the converted point, while carLatlng keeps the value parsed
				// from the server.
				LatLng transferLatLng = CoordinateUtil.transformFromWGSToGCJ(carLatlng);
				Log.e(TAG, "handler 中CAR_POSITION的情况下的时候 carLatLng=" + carLatlng.latitude + "," + carLatlng.longitude + "----trans="
						+ transferLatLng.latitude + "," + transferLatLng.longitude);
				removeMarker(carMarker);
				if (carMarkerOption == null) {
					carMarkerOption = new MarkerOptions().position(transferLatLng).perspective(true).draggable(true)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_location));
				}
				carMarkerOption.position(transferLatLng);
				carMarkerOption.title(title);
				carMarkerOption.snippet(definiteDescribe);
				carMarker = aMap.addMarker(carMarkerOption);
				// 设置其显示的object
				carMarker.setObject(shareMyPOI);
				carMarker.showInfoWindow();
				options.put(positionType, carMarkerOption);

				break;
			case 3: // 分享来的位置
				Log.e(TAG, "handler 中OTHER_POSITION的情况下的时候");
				removeMarker(otherMarker);
				if (otherMarkerOption == null) {
					otherMarkerOption = new MarkerOptions().position(otherLatlng).perspective(true).draggable(true)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_location));
				}
				otherMarkerOption.position(otherLatlng);
				otherMarkerOption.title(title);
				otherMarkerOption.snippet(definiteDescribe);
				otherMarker = aMap.addMarker(otherMarkerOption);
				// 设置其显示的object
				otherMarker.setObject(shareMyPOI);
				otherMarker.showInfoWindow();
				options.put(positionType, otherMarkerOption);
				break;

			case 4: // 拖动或点击的位置
				Log.e(TAG, "handler中" + "DRAG_POSITION 拖拽位置的时候 ");
				removeMarker(dragMarker);

				// Kind 4 draws at dragPositionLatlng, which onMapClick and onCameraChangeFinish
				// set together with centreLatLng.
				if (dragMarkerOption == null) {
					dragMarkerOption = new MarkerOptions().position(dragPositionLatlng).perspective(true).draggable(true)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_location));
				}
				dragMarkerOption.position(dragPositionLatlng);
				dragMarkerOption.title(title);
				dragMarkerOption.snippet(definiteDescribe);
				dragMarker = aMap.addMarker(dragMarkerOption);
				// 设置其显示的object
				dragMarker.setObject(shareMyPOI);
				dragMarker.showInfoWindow();

				break;
			}

			/**
			 * 匹配缩放地图
			 */
			matchMap();

		}
	}

	private void matchMap() {
	}

	// The map calls this when the location layer is enabled; it asks for updates every 5000 ms or
	// 200 m, with this activity as the listener.
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.i(TAG, "activate(OnLocationChangedListener listener)");
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
		}
		// 使用网络定位
		locationManager.requestLocationUpdates("lbs", 5000, 200, this);
	}

	/**
	 * 停止定位
	 * 
	 */
	@Override
	public void deactivate() {
		Log.i(TAG, "deactivate()");
		if (locationManager != null) {
			// Stops updates and destroys the proxy; the field is then set to null so later code
			// creates a new one.
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	// Closes the screen only when the back area is clicked.
	public void goBack(View v) {
		switch (v.getId()) {
		case R.id.backarea:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 清除marker 等等数据
			aMap.clear();
			// With POIs stored, the back key clears the map and the data and keeps the screen
			// open; with nothing stored, it also clears the map and then falls through to the
			// default handling.
			if (myPOIs.size() > 0) {
				clear();
			} else {
				intercept = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			intercept = super.onKeyDown(keyCode, event);
			break;
		}
		return intercept;
	}

	// Empties the three per-kind maps; it does not remove markers.
	private void clear() {
		if (myPOIs != null) {
			myPOIs.clear();
		}
		if (options != null) {
			options.clear();
		}
		if (latLngs != null) {
			latLngs.clear();
		}

	}

	// Builds the dialog body from the params keys abandon, confirm, title and msg, tags the
	// confirm button with the action type that choice reads, and shows the dialog as customDialog.
	private void showCustomDialog(int resid, Map<String, String> params, int type) {

		View view = this.getLayoutInflater().inflate(R.layout.custom_dialog, null);

		Button abandon = (Button) view.findViewById(R.id.abandon);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setText(params.get("confirm"));
		abandon.setText(params.get("abandon"));

		TextView hintMsgV = (TextView) view.findViewById(R.id.hint_msg);

		// The title row is hidden only when there is neither an icon nor a title; otherwise each
		// part that is present is shown.
		if ((resid == AppConsts.NO_ICON) && AppTools.isEmpty(params.get("title"))) {
			view.findViewById(R.id.title_separator).setVisibility(View.GONE);
			view.findViewById(R.id.title_lay).setVisibility(View.GONE);
		} else {
			if (resid != AppConsts.NO_ICON) {
				ImageView imagV = (ImageView) view.findViewById(R.id.dialog_icon);
				imagV.setVisibility(View.VISIBLE);
				imagV.setBackgroundResource(resid);
			}
			if (!AppTools.isEmpty(params.get("title"))) {
				TextView titleV = (TextView) view.findViewById(R.id.dialog_title);
				titleV.setVisibility(View.VISIBLE);
				titleV.setText(params.get("title"));
			}
		}

		hintMsgV.setText(params.get("msg"));
		confirm.setText(params.get("confirm"));
		confirm.setTag(type);

		customDialog = new MyDialog(this, 0, 0, view, R.style.dialog);
		customDialog.show();
	}

	// Picks the Toast overload from c: Integer means a string resource id, String means literal
	// text, and any other class shows nothing.
	private void showToast(Object o, Class<?> c) {
		if (c == Integer.class) {
			Toast.makeText(getApplicationContext(), (Integer) o, Toast.LENGTH_LONG).show();
		} else if (c == String.class) {
			Toast.makeText(getApplicationContext(), (String) o, Toast.LENGTH_LONG).show();
		}
	}

	// Created on the main thread, so background code can post to it to reach the UI. Every message
	// closes the progress dialog, and a TOAST_PROMPT message also shows arg2 as a string resource.
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgDialog();
			switch (msg.arg1) {
			case AppConsts.Prompt.TOAST_PROMPT: // 显示提示
				showToast(msg.arg2, Integer.class);
				break;
			default:
				break;
			}

		}

	};

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Runs one network action per execute, chosen by the POI's action type: SEND_TO_TSP sends the
	// position, and PULL_FROM_TSP fetches the car position into carLatlng and centreLatLng.
	// onPostExecute then geocodes the car or shows the outcome in a toast.
	class LocationCarAsyncTask extends AsyncTask<MyPOI, Object, ActionResult> {

		@Override
		protected ActionResult doInBackground(MyPOI... params) {
			ActionResult result = null;
			// 获取用户当前的id
			String id = Settings.System.getString(getContentResolver(), DEVICE_FRID);
			Log.e(TAG, "LocationCarAsyncTask ***id:" + id);

			MyPOI myPOI = params[0];

			ActionResult actionResult = new ActionResult();
			actionResult.setActionType(myPOI.getActionType());
			int actionType = myPOI.getActionType();

			switch (actionType) {
			case AppConsts.ActionBranch.SEND_TO_TSP: // 发送位置
				// Without a network connection this posts a prompt and returns null, so
				// onPostExecute only closes the dialog.
				if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
					Message msg = new Message();
					msg.arg1 = AppConsts.Prompt.TOAST_PROMPT;
					msg.arg2 = R.string.no_net;
					dismissHandler.sendMessage(msg);
					break;
				}

				try {
					// Integer.valueOf also throws NumberFormatException for a null id, so a
					// missing setting lands in the catch too.
					myPOI.setId(Integer.valueOf(id));
					actionResult = sendLocationToTsp(service, actionResult, myPOI);
					result = actionResult;
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					// 没有可用的用户id: 未发送, 提示发送失败
					result = actionResult;
				}

				break;
			case AppConsts.ActionBranch.PULL_FROM_TSP: // 拉取爱车位置
				if (!NetWorkTools.isNetworkConnected(getApplicationContext())) {
					Message msg = new Message();
					msg.arg1 = AppConsts.Prompt.TOAST_PROMPT;
					msg.arg2 = R.string.no_net;
					dismissHandler.sendMessage(msg);
					break;
				}
				actionResult = pullFromTsp(service, actionResult);
				result = actionResult;
				break;
			default:
				// Any other action type returns the result untouched, so onPostExecute matches
				// neither branch.
				result = actionResult;
				break;
			}
			return result;
		}

		/**
		 * 发送指令到机器, 指定地点
		 */
		private ActionResult sendLocationToTsp(NetworkService service, ActionResult actionResult, MyPOI myPOI) {
			actionResult.setActionType(AppConsts.ActionBranch.SEND_TO_TSP);
			String sendLocationUri = AppTools.createBaseURI(getApplicationContext());
			if (sendLocationUri != null) {
				sendLocationUri = sendLocationUri.replace("carposition", "phonegpstsp");
			}
			// 获取用户当前id
			String id = Settings.System.getString(getContentResolver(), DEVICE_FRID);
			StringBuffer buffer = new StringBuffer();
			buffer.append("&").append("fris=");
			buffer.append(id);
			buffer.append("&").append("type=");
			buffer.append("0");
			buffer.append("&").append("py=");
			buffer.append(myPOI.getLat());
			buffer.append("&").append("px=");
			buffer.append(myPOI.getLng());
			buffer.append("&").append("pdesc=");
			buffer.append(myPOI.getAddressDescribe());
			buffer.append("&").append("pname=");
			buffer.append(myPOI.getAdressname());
			buffer.append("&").append("parea=");
			buffer.append(myPOI.getAdressarea());
			buffer.append("&").append("res=");
			buffer.append("1");

			sendLocationUri = sendLocationUri + buffer.toString();
			Log.d(TAG, "sendLocationUri = " + sendLocationUri);
			String json = null;
			try {
				json = service.get(sendLocationUri, null);
				// When the reply contains neither marker, success and message stay as they were.
				if (json.contains("<resultcode>0</resultcode>")) {
					actionResult.setSuccess(true);
					actionResult.setResultMsg("发送成功");
				} else if (json.contains("<errormsg>")) {
					Log.e("TAG", "&*&*&*&*&*&*没有从后台获取到信息");
					actionResult.setSuccess(false);
					actionResult.setResultMsg(json.substring(json.indexOf("<errormsg>") + "<errormsg>".length(),
							json.indexOf("</errormsg>")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The raw reply is kept, and stays null if the request threw.
			actionResult.setResult(json);
			return actionResult;

		}

		/**
		 * 拉取车机, 爱车位置,
		 */
		protected ActionResult pullFromTsp(NetworkService service, ActionResult actionResult) {
			String uri = AppTools.createBaseURI(getApplicationContext());

			String json = null;

			Log.e(TAG, uri);
			try {
				json = service.get(uri, null);
				Log.i(TAG, json + "");
				if (json == null) {
					Log.i(TAG, "tsp return null");
					actionResult.setSuccess(false);
					return actionResult;
				}
				// 解析xml
				ByteArrayInputStream inputString = new ByteArrayInputStream(json.getBytes());
				MyPOI myPOI = ParserXmlService.parserXml(inputString);
				Double lat = myPOI.getLat();
				Double lng = myPOI.getLng();

				Log.e(TAG, "tsp lat=" + lat + "-------lng=" + lng);
				if ((lat == null) || (lng == null)) {
					actionResult.setSuccess(false);
					if (json.contains("<errormsg>")) {
						// Takes the text between the tags; for a reply containing errormsg tags
						// around busy, the message is busy.
						actionResult.setResultMsg(json.substring(json.indexOf("<errormsg>") + "<errormsg>".length(),
								json.indexOf("</errormsg>")));
					}
					return actionResult;
				}
				carLatlng = new LatLng(lat, lng);

				centreLatLng = carLatlng;
				actionResult.setSuccess(true);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			actionResult.setResult(json);
			return actionResult;
		}

		/**
		 * Runs on the main thread. A successful pull geocodes centreLatLng under the current
		 * positionType, which the car button set to 1; failures show the reply message or a
		 * fallback text.
		 */
		@Override
		protected void onPostExecute(ActionResult actionResult) {
			dismissProgDialog();
			if (actionResult != null) {
				if (actionResult.getActionType() == AppConsts.ActionBranch.PULL_FROM_TSP) {
					if (actionResult.isSuccess()) {
						// The point is marked as GPS coordinates, unlike the AMAP type used for
						// points taken from the map.
						getAddress(centreLatLng, GeocodeSearch.GPS, positionType);
					} else {
						showToast(actionResult.getResultMsg() == null ? "tsp 返回 异常" : actionResult.getResultMsg(), String.class);
					}
				} else if (actionResult.getActionType() == AppConsts.ActionBranch.SEND_TO_TSP) {
					if (actionResult.isSuccess()) {
						Log.e(TAG, "成功发送给TSP");
						showToast(actionResult.getResultMsg(), String.class);
					} else {
						Log.e(TAG, "发送给TSP失败了！！！");
						if (actionResult.getResultMsg() != null) {
							showToast(actionResult.getResultMsg(), String.class);
						} else {
							showToast(getString(R.string.send_fail), String.class);
						}

					}
				}
			}
		}
	}

	// Reads the Latitude, Longitude, adress and adresstel extras; adress and adresstel are
	// overwritten on every call, even when the intent has no coordinates. When both coordinates
	// are non-zero, they become the other and centre positions and are geocoded as kind 3, and
	// flag is set so onResume recentres.
	private void positionLocation(Intent intent) {

		if (intent != null) {
			double latitude = intent.getDoubleExtra("Latitude", 0.0);
			double longitude = intent.getDoubleExtra("Longitude", 0.0);
			adress = intent.getStringExtra("adress");
			adresstel = intent.getStringExtra("adresstel");

			if (latitude != 0 && longitude != 0) {
				otherLatlng = new LatLng(latitude, longitude);
				centreLatLng = otherLatlng;
				getAddress(otherLatlng, GeocodeSearch.AMAP, 3);
				flag = true;
			}
		}
	}

	// 点击地图的事件
	@Override
	public void onMapClick(LatLng point) {
		Log.i(TAG, "点击地图事件");

		double latitude = point.latitude;
		double longitude = point.longitude;
		Log.e(TAG, "onMapClick:" + latitude);
		Log.e(TAG, "onMapClick:" + longitude);

		// A tap is treated like a finished drag: the point becomes the other, centre, current and
		// drag position and is geocoded as kind 4.
		if (latitude != 0 && longitude != 0) {
			otherLatlng = new LatLng(latitude, longitude);
			centreLatLng = otherLatlng;
			correntLatlng = otherLatlng;
			dragPositionLatlng = otherLatlng;
			Log.e(TAG, "点击地图事件 otherLatlng：" + otherLatlng);
			getAddress(otherLatlng, GeocodeSearch.AMAP, 4);
			flag = true;

			MyPOI MyPOIposition = new MyPOI();

			MyPOIposition.setLat(centreLatLng.latitude);
			MyPOIposition.setLng(centreLatLng.longitude);
			// Disables the send button in the info window for the tapped place.
			isdragPosition = true;

		}
	}

	// Starts the download as soon as the check reports a newer version, without asking the user
	// here.
	@Override
	public void onCheck(AppVersion newVersion, boolean hasNewVersion) {
		if(hasNewVersion){
			UpdateMgr mgr = new UpdateMgr(this, newVersion);
			mgr.downloadUpdate();
		}
	}
}
