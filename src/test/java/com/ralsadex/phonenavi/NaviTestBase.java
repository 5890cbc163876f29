package com.ralsadex.phonenavi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ralsadex.phonenavi.service.remote.TextD;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tspserver.TspServer;

/** The phone as the tests set it up: TSP server stand-in on 127.0.0.1 named by the settings, location granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class NaviTestBase {

	protected Application app;
	protected TspServer server;
	/**
	 * Created only by otherServer, and stopped together with the TSP server after each test.
	 */
	private HttpServer other;

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new TspServer(0);
		setting("tsp_http_host", "127.0.0.1");
		setting("tsp_http_port", String.valueOf(server.getPort()));
		setting("device_sn", "SN20140001");
		setting("friend_id", "10086");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer() {
		server.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/** Another server on 127.0.0.1 that answers 200 with this length and body (cut off where the body is shorter); its port. */
	protected int otherServer(int length, byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below; backlog 0 means the
		// system default.
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			// A positive length fixes the response length, so writing fewer bytes and then closing
			// ends the connection early and the client gets a truncated body.
			exchange.sendResponseHeaders(200, length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		return other.getAddress().getPort();
	}

	/** The connection service installed, answering its action with TextD's binder. */
	protected void connectionService() {
		ComponentName connection = new ComponentName("com.ralsadex.navigator.connectionService", "ConnectionService");
		// The package manager must know the service and its action filter, or an implicit bind by
		// that action finds nothing; the bind then hands back TextD's binder.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(connection);
		shadowOf(app.getPackageManager()).addIntentFilterForService(connection,
				new IntentFilter("com.ralsadex.navigator.connectionService.ITSPConnection"));
		shadowOf(app).setComponentNameAndServiceForBindService(connection, new TextD().onBind(null));
	}

	protected void setting(String name, String value) {
		// Every name gets the "com.ralsadex.settings." prefix in the system settings table.
		Settings.System.putString(app.getContentResolver(), "com.ralsadex.settings." + name, value);
	}

	protected void offline() {
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
	}

	protected void fix(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The fix carries the current clock time, and simulateLocation hands it to the listeners
		// registered with the manager.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
	}

	protected MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Runs the main looper, letting background work (AsyncTask, HTTP) go on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 400 rounds of idle, check and a 25 ms sleep, about ten seconds of sleeping;
		// idling first lets results posted by background threads run before each check, and the
		// final assert fails with "timed out".
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static MapView map(Activity activity) {
		return (MapView) activity.findViewById(R.id.map);
	}

	/** The newest marker on the map, or null. */
	protected static Marker lastMarker(Activity activity) {
		java.util.List<Marker> markers = map(activity).getMap().getMapScreenMarkers();
		// The last element of the map's screen markers is taken as the newest.
		return markers.isEmpty() ? null : markers.get(markers.size() - 1);
	}

	/** The info window shown on the map, or null. */
	protected static View infoWindow(Activity activity) {
		// The map view's first child is taken as the info window.
		return map(activity).getChildCount() == 0 ? null : map(activity).getChildAt(0);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The showing dialog that holds a text view with this text, or null. */
	protected static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only showing dialogs count, and their views are searched depth-first for an exact
			// text match.
			if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
				return dialog;
			}
		}
		return null;
	}

	private static boolean holds(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A finger put down at (x, y) of the map view, moved by (dx, dy), and lifted, through the activity. */
	protected static void touch(Activity activity, int x, int y, int dx, int dy) {
		int[] at = new int[2];
		// The activity dispatches window coordinates, so the map's position in the window is added
		// to x and y.
		map(activity).getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// With no offset, only down and up are sent, which makes a tap; otherwise one move is sent
		// 50 ms after down, and up comes at 100 ms at the moved point.
		if (dx != 0 || dy != 0) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, at[0] + x + dx,
					at[1] + y + dy, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, at[0] + x + dx,
				at[1] + y + dy, 0));
	}

	protected static void assertNear(LatLng expected, LatLng actual) {
		// Latitude and longitude must each lie within 1e-6 degrees.
		assertTrue(expected + " ~ " + actual, Math.abs(expected.latitude - actual.latitude) < 1e-6
				&& Math.abs(expected.longitude - actual.longitude) < 1e-6);
	}
}
