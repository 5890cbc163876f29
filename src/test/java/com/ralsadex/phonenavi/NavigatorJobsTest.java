/*
 * Robolectric tests that drive MainActivity through clicks, touches on the map view, key events
 * and broadcasts. They check what results: markers, the info window, dialogs, toasts, started
 * intents and sent broadcasts. Each test gets a fresh activity from the NaviTestBase helpers, and
 * several first put my position at FIX through locatedAtFix so later steps act on a marker with a
 * known address. Paths that need the network are checked against the test server configured with
 * setting, then again after offline(), where the expected toast is read once the main looper has
 * been idled.
 */
package com.ralsadex.phonenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.road.Crossroad;
import com.ralsadex.phonenavi.Listener.LocationAndSourceListener;
import com.ralsadex.phonenavi.customwidget.ImageBt2;
import com.ralsadex.phonenavi.entity.MyPOI;
import com.ralsadex.phonenavi.service.PreferencesService;
import com.ralsadex.phonenavi.utils.AppTools;
import com.ralsadex.phonenavi.utils.CoordinateUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NavigatorJobsTest extends NaviTestBase {

	/**
	 * Fed as a raw fix and expected back unchanged on my marker, so my own position gets no
	 * WGS-to-GCJ shift, unlike the car's.
	 */
	private static final LatLng FIX = new LatLng(23.1199, 113.3221);

	/** Starts the map screen and locates me at FIX, near 广州图书馆 of the geocoder's places. */
	private MainActivity locatedAtFix() throws Exception {
		MainActivity activity = start(null);
		// Asks for locating first and only then feeds the fix, the same order a user causes;
		// waiting for the marker lets callers start with my marker and its info window in place.
		activity.findViewById(R.id.position_self).performClick();
		fix(FIX.latitude, FIX.longitude);
		waitFor(() -> lastMarker(activity) != null);
		return activity;
	}

	private static String toast() {
		// getTextOfLatestToast gives null when no toast has been shown, so callers can compare
		// with a constant through equals without a null check.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void startShowsMapAndButtonsBindsConnectionServiceAndChecksUpdate() throws Exception {
		// Called ahead of start(null), whose binding is then counted as exactly one connection.
		connectionService();
		MainActivity activity = start(null);
		assertTrue(activity.findViewById(R.id.map) instanceof MapView);
		assertEquals("爱车位置", ((ImageBt2) activity.findViewById(R.id.position_car)).getText());
		assertNotNull(activity.findViewById(R.id.position_self));
		assertNotNull(activity.findViewById(R.id.backarea));
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		// The update dialog comes after start returns, so the test polls for it rather than
		// asserting at once.
		waitFor(() -> dialogWith("手机导航有新版本V_2.0, 是否更新应用?") != null);
	}

	@Test
	public void gpsOffAtStartAsksForLocationSettings() throws Exception {
		// Disabled before start(null), so the GPS dialog is looked for right after the start.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity activity = start(null);
		Dialog gps = dialogWith("无法定位到当前位置，请开启手机GPS！");
		assertEquals("GPS设置", text(gps.getWindow().getDecorView(), R.id.dialog_title));
		// The icon is checked by the drawable resource it was created from, since Robolectric
		// draws nothing to compare.
		assertEquals(R.drawable.warn, shadowOf(gps.findViewById(R.id.dialog_icon).getBackground()).getCreatedFromResId());
		gps.findViewById(R.id.confirm).performClick();
		assertFalse(gps.isShowing());
		// Confirm both closes the dialog and launches the system location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// The intent started by the first confirm was already taken by the check above, so null at
		// the end means abandon started nothing.
		MainActivity again = start(null);
		Dialog cancelled = dialogWith("无法定位到当前位置，请开启手机GPS！");
		cancelled.findViewById(R.id.abandon).performClick();
		assertFalse(cancelled.isShowing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void locateMeShowsMyMarkerWithTheAddressAndCentresTheNextStart() throws Exception {
		MainActivity activity = start(null);
		activity.findViewById(R.id.position_self).performClick();
		// The progress dialog is up while no fix has arrived yet.
		assertNotNull(dialogWith("正在定位当前位置"));
		fix(FIX.latitude, FIX.longitude);
		waitFor(() -> lastMarker(activity) != null);
		Marker mine = lastMarker(activity);
		// The format address 广东省广州市天河区冼村街道广州图书馆 is split: province, city and district go to the
		// title, the township and the rest to the snippet.
		assertEquals("广东省广州市天河区", mine.getTitle());
		assertEquals("冼村街道广州图书馆", mine.getSnippet());
		assertNear(FIX, mine.getPosition());
		assertEquals(View.VISIBLE, infoWindow(activity).getVisibility());
		assertEquals("冼村街道广州图书馆", text(infoWindow(activity), R.id.location_descride));
		// Once the address is shown the progress dialog is gone.
		assertNull(dialogWith("正在定位当前位置"));

		// A format address that leaves out a region part (the township) keeps its whole text as the name.
		activity.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress("广东省", "广州市", "天河区", "冼村街道",
				"广东省广州市天河区花城", Collections.<Crossroad> emptyList(), Collections.<PoiItem> emptyList())), 0);
		// The format address 广东省广州市天河区花城 does not continue with 冼村街道 after the district, so the
		// whole text becomes the address name instead of the part after the regions.
		waitFor(() -> "广东省广州市天河区花城".equals(((MyPOI) lastMarker(activity).getObject()).getAdressname()));

		MainActivity next = start(null);
		MapView map = map(next);
		// A new start opens centred on my last fix: the screen centre projects back to FIX.
		assertNear(FIX, map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2)));

		// With GPS off and no network, locate-me refuses at once with the check_net_gps toast;
		// idling the main looper lets the toast post.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		offline();
		next.findViewById(R.id.position_self).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.check_net_gps), toast());
	}

	@Test
	public void locateCarShowsTheCarShiftedToGcj() throws Exception {
		MainActivity activity = start(null);
		activity.findViewById(R.id.position_car).performClick();
		waitFor(() -> lastMarker(activity) != null);
		Marker car = lastMarker(activity);
		// The expected point is the raw car position passed through the same WGS-to-GCJ transform
		// the marker must carry.
		assertNear(CoordinateUtil.transformFromWGSToGCJ(new LatLng(23.1173, 113.3168)), car.getPosition());
		assertEquals("广东省广州市天河区", car.getTitle());
	}

	@Test
	public void locateCarAgainAfterTheCarMovedMovesTheMarker() throws Exception {
		MainActivity activity = start(null);
		activity.findViewById(R.id.position_car).performClick();
		waitFor(() -> lastMarker(activity) != null);
		setting("device_sn", "SN20140002");
		activity.findViewById(R.id.position_car).performClick();
		LatLng moved = CoordinateUtil.transformFromWGSToGCJ(new LatLng(22.5460, 114.0529));
		// The wait keys on the new title, so the check holds only once the second reply has
		// reached the marker.
		waitFor(() -> "广东省深圳市福田区".equals(lastMarker(activity).getTitle()));
		assertNear(moved, lastMarker(activity).getPosition());
	}

	@Test
	public void locateCarRefusals() throws Exception {
		MainActivity activity = start(null);
		setting("device_sn", "SN-UNKNOWN");
		activity.findViewById(R.id.position_car).performClick();
		// An SN the server doesn't know gives the server's text as a toast and no marker.
		waitFor(() -> "该设备未注册".equals(toast()));
		assertNull(lastMarker(activity));

		setting("device_sn", "");
		activity.findViewById(R.id.position_car).performClick();
		// An empty SN is refused without a request: the nouser toast is there with no wait.
		assertEquals(app.getString(R.string.nouser), toast());

		// A reply that can't be read: no car marker, the failure is shown.
		setting("device_sn", "SN20140001");
		// px and py hold "-" instead of numbers, so no position can be read from the reply.
		byte[] unreadable = "<tsp><px>-</px><py>-</py></tsp>".getBytes(StandardCharsets.UTF_8);
		// The port of the server that answers with these bytes replaces the configured one, so the
		// next request goes there.
		setting("tsp_http_port", String.valueOf(otherServer(unreadable.length, unreadable)));
		activity.findViewById(R.id.position_car).performClick();
		waitFor(() -> "tsp 返回 异常".equals(toast()));
		assertNull(lastMarker(activity));

		offline();
		activity.findViewById(R.id.position_car).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Offline the car request is refused with the no_net toast, which shows after the looper
		// is idled.
		assertEquals(app.getString(R.string.no_net), toast());
	}

	@Test
	public void sharedLocationFromTheBroadcastOpensTheMapWithItsAddress() throws Exception {
		// The LocationReceiver broadcast carries a shared place; the map must then be started with
		// action TCL_MAP.
		app.sendBroadcast(new Intent("com.ralsadex.phonenavi.receiver.LocationReceiver").putExtra("Latitude", 39.9087)
				.putExtra("Longitude", 116.3975).putExtra("adress", "北京市东城区天安门广场").putExtra("adresstel", "010-1"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.TCL_MAP", map.getAction());
		// The TCL_MAP action has to resolve to MainActivity through the manifest.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(map, 0).activityInfo.name);
		// Robolectric records started activities without creating them, so the recorded intent is
		// built into an activity by hand.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, map).setup();
		waitFor(() -> lastMarker(controller.get()) != null);
		// No geocoding here: 北京市东城区天安门广场 has 11 characters, not over 20, so it is cut at 11 / 2 =
		// 5 into 北京市东城 and 区天安门广场.
		assertEquals("北京市东城", lastMarker(controller.get()).getTitle());
		assertEquals("区天安门广场", lastMarker(controller.get()).getSnippet());
		assertNear(new LatLng(39.9087, 116.3975), lastMarker(controller.get()).getPosition());

		// newIntent hands a second place to the running activity; 国家体育场 has 5 characters, split 2
		// + 3, so title and snippet are joined for the check.
		controller.newIntent(new Intent(map).putExtra("Latitude", 39.9929).putExtra("Longitude", 116.3964)
				.putExtra("adress", "国家体育场"));
		waitFor(() -> "国家体育场".equals(lastMarker(controller.get()).getTitle() + lastMarker(controller.get()).getSnippet()));
	}

	@Test
	public void tapOrDragOnTheMapPicksThatPoint() throws Exception {
		MainActivity activity = start(null);
		MapView map = map(activity);
		int x = map.getWidth() / 2 + 40;
		int y = map.getHeight() / 3;
		// The expected point is projected before the touch, while the camera is still where the
		// start left it.
		LatLng tapped = map.getMap().getProjection().fromScreenLocation(new Point(x, y));
		touch(activity, x, y, 0, 0);
		waitFor(() -> lastMarker(activity) != null);
		assertNear(tapped, lastMarker(activity).getPosition());
		assertNotNull(lastMarker(activity).getTitle());

		// A 60-pixel drag to the right moves the centre to what was 60 pixels left of it, and the
		// picked point follows the new centre.
		LatLng dragged = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2 - 60, map.getHeight() / 2));
		touch(activity, map.getWidth() / 4, map.getHeight() * 2 / 3, 60, 0);
		// Only the longitude is polled because the drag is horizontal and leaves the latitude as
		// it was.
		waitFor(() -> Math.abs(lastMarker(activity).getPosition().longitude - dragged.longitude) < 1e-6);
		assertNear(dragged, lastMarker(activity).getPosition());
	}

	@Test
	public void infoWindowRules() throws Exception {
		MainActivity activity = locatedAtFix();
		View window = infoWindow(activity);
		TextView title = (TextView) window.findViewById(R.id.location_title);
		ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
		// The first colour span on the title has to be white.
		assertEquals(Color.WHITE, spans[0].getForegroundColor());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The address block gets width minus (int) (width * 0.6): for 1080 pixels, 1080 - 648 =
		// 432.
		assertEquals(width - (int) (width * 0.6), window.findViewById(R.id.address_info).getLayoutParams().width);
		// My own place may be sent to the car.
		assertTrue(window.findViewById(R.id.send_location).isClickable());

		// A tap on my marker: the same marker's window again hides it, and the marker drops back with a bounce.
		Marker mine = lastMarker(activity);
		MapView map = map(activity);
		// Tapping 10 pixels above the marker's point lands on its icon, which stands above the
		// point.
		Point at = map.getMap().getProjection().toScreenLocation(mine.getPosition());
		touch(activity, at.x, at.y - 10, 0, 0);
		assertEquals(View.INVISIBLE, infoWindow(activity).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// After one idle the bounce has lifted the marker north of FIX.
		assertTrue(mine.getPosition().latitude > FIX.latitude);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The last frame may land a little past the point: within 2% of the 100-pixel drop.
		assertEquals(FIX.latitude, mine.getPosition().latitude, 0.0002);

		// A picked point's window can't send.
		touch(activity, map.getWidth() / 2 + 40, map.getHeight() / 3, 0, 0);
		// A picked point adds a new marker, so the wait is for one other than mine.
		waitFor(() -> lastMarker(activity) != mine);
		View send = infoWindow(activity).findViewById(R.id.send_location);
		assertFalse(send.isClickable());
		assertEquals(R.drawable.unable_send, shadowOf(send.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareSendsTheLocationBroadcast() throws Exception {
		MainActivity activity = locatedAtFix();
		infoWindow(activity).findViewById(R.id.share_location).performClick();
		// The share broadcast is picked from all sent broadcasts by its action.
		Intent shared = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.ralsadex.location.receiveaddress".equals(i.getAction())).findFirst().get();
		Bundle extras = shared.getExtras();
		// Lat and Lon travel as floats, so FIX is cast to float and compared exactly.
		assertEquals((float) FIX.latitude, extras.getFloat("Lat"), 0);
		assertEquals((float) FIX.longitude, extras.getFloat("Lon"), 0);
		// adressname is adress with adressarea cut off the front: 广东省广州市天河区冼村街道广州图书馆 minus
		// 广东省广州市天河区冼村街道 leaves 广州图书馆.
		assertEquals("广州图书馆", extras.getString("adressname"));
		assertEquals("020-80000001", extras.getString("adresstel"));
		assertEquals("广东省广州市天河区冼村街道广州图书馆", extras.getString("adress"));
		assertEquals("广东省广州市天河区冼村街道", extras.getString("adressarea"));

		offline();
		infoWindow(activity).findViewById(R.id.share_location).performClick();
		// Offline, sharing is refused with the no_net toast.
		assertEquals(app.getString(R.string.no_net), toast());
	}

	@Test
	public void pushSendsTheLocationToTheCar() throws Exception {
		MainActivity activity = locatedAtFix();
		infoWindow(activity).findViewById(R.id.send_location).performClick();
		// Pushing asks first, and only the confirm button sends.
		dialogWith("您确定将当前位置推送到车机？").findViewById(R.id.confirm).performClick();
		waitFor(() -> "发送成功".equals(toast()));
		// server.destinations holds what the test server received, keyed by the device SN.
		Map<String, String> pushed = server.destinations.get("SN20140001");
		assertEquals("10086", pushed.get("fris"));
		// py carries the latitude and px the longitude, as the decimal text of the doubles.
		assertEquals(String.valueOf(FIX.latitude), pushed.get("py"));
		assertEquals(String.valueOf(FIX.longitude), pushed.get("px"));
		assertEquals("广州图书馆", pushed.get("pname"));
		assertEquals("珠江东路", pushed.get("pdesc"));
		assertEquals("广东省广州市天河区冼村街道", pushed.get("parea"));
	}

	@Test
	public void pushRefusalsAndFailures() throws Exception {
		MainActivity activity = locatedAtFix();
		View send = infoWindow(activity).findViewById(R.id.send_location);
		setting("device_sn", "");
		send.performClick();
		assertEquals(app.getString(R.string.nouser), toast());
		// An empty SN is refused before the confirm dialog can open.
		assertNull(dialogWith("您确定将当前位置推送到车机？"));

		setting("device_sn", "SN-UNKNOWN");
		send.performClick();
		dialogWith("您确定将当前位置推送到车机？").findViewById(R.id.confirm).performClick();
		// An unknown SN gets past the dialog; the server's refusal then shows as a toast.
		waitFor(() -> "该设备未注册".equals(toast()));

		// No answer at all.
		server.stop();
		// With the server stopped the request gets no reply and send_fail is shown.
		setting("device_sn", "SN20140001");
		send.performClick();
		dialogWith("您确定将当前位置推送到车机？").findViewById(R.id.confirm).performClick();
		waitFor(() -> app.getString(R.string.send_fail).equals(toast()));
	}

	@Test
	public void backClearsTheMarkersFirstThenLeaves() throws Exception {
		MainActivity activity = locatedAtFix();
		// Each back is a full down/up pair. The first pair clears my marker and its window without
		// leaving, and only the second finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(lastMarker(activity));
		assertNull(infoWindow(activity));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		MainActivity other = start(null);
		// The back area finishes the activity directly, with no marker to clear first.
		other.findViewById(R.id.backarea).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void cameraMovedOfflineAsksToCheckTheNetwork() throws Exception {
		MainActivity activity = start(null);
		offline();
		// An 80-pixel drag moves the camera, which offline gives the network toast.
		touch(activity, 100, 100, 80, 0);
		assertEquals("请检查网络后重试", toast());

		// The listener class does the same with the context and map it is built with.
		LocationAndSourceListener listener = new LocationAndSourceListener(activity, map(activity).getMap());
		// Reset so the next check sees only the listener's own toast.
		ShadowToast.reset();
		// A null camera position is accepted.
		listener.onCameraChange(null);
		assertEquals("请检查网络后重试", toast());
		// A null result is passed with nothing asserted: the call only has to return without
		// throwing.
		listener.onRegeocodeSearched(null, 0);
	}

	@Test
	public void loginBroadcastIsSavedAndIsTheSnFallback() throws Exception {
		app.sendBroadcast(new Intent("android.intent.action.TCL_LOGIN").putExtra("id", "7").putExtra("sn", "SN20140003"));
		shadowOf(Looper.getMainLooper()).idle();
		// The login broadcast's id is saved in the preferences.
		assertEquals("7", PreferencesService.getInstance(app).obtainParams().get("id"));
		setting("device_sn", "");
		// Only the path and sn are checked, since the apad value changes with the sn; the
		// broadcast's sn is used because device_sn is empty.
		assertTrue(AppTools.createBaseURI(app).contains("/tsphttp/carposition?sn=SN20140003&apad="));
	}

	@Test
	public void progressDialogLeftOpenIsDismissedAfterTheDismissTime() throws Exception {
		MainActivity activity = start(null);
		activity.findViewById(R.id.position_self).performClick();
		// A real 300 ms pause before the virtual clock runs, so work off the main thread has time
		// to reach the looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertNotNull(dialogWith("正在定位当前位置"));
		// Up at 9.9 seconds of looper time and gone at 10, which pins the dismiss time at 10
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(dialogWith("正在定位当前位置"));
	}
}
