/*
 * Checks the car-friends screen, whose rows toggle a check mark and whose back control finishes
 * the activity. It also checks the TCP service, which binds the connection service by action and
 * sends a POI as a phone GPS packet or, when nothing is bound, shows the no-connection toast.
 */
package com.ralsadex.phonenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.phonenavi.entity.MyPOI;
import com.ralsadex.phonenavi.service.TCPService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CarFriendsAndConnectionTest extends NaviTestBase {

	@Test
	public void carFriendsListTogglesTheCheckMarkAndGoesBackToTheMap() {
		ShareLocationActivity activity = Robolectric.buildActivity(ShareLocationActivity.class).setup().get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		ListView list = (ListView) activity.findViewById(R.id.carfriends);
		// The list holds 16 friends; row 0 starts checked and row 1 unchecked.
		assertEquals(16, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("品", text(row, R.id.nickname));
		assertNotNull(((ImageView) row.findViewById(R.id.head_icon)).getDrawable());
		assertEquals(R.drawable.uncheck, mark(row));
		assertEquals(R.drawable.check, mark(list.getAdapter().getView(0, null, list)));
		list.performItemClick(row, 1, 1);
		assertEquals(R.drawable.check, mark(row));
		list.performItemClick(row, 1, 1);
		assertEquals(R.drawable.uncheck, mark(row));
		list.performItemClick(row, 1, 1);
		// The third click checks row 1 again, so drawing item 2 into that recycled row must reset
		// the mark to item 2's own state.
		assertEquals(R.drawable.uncheck, mark(list.getAdapter().getView(2, row, list)));
		activity.findViewById(R.id.car_to_map).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Returns the resource id that the selector view's background was created from.
	 */
	private static int mark(View row) {
		return shadowOf(row.findViewById(R.id.selectored).getBackground()).getCreatedFromResId();
	}

	@Test
	public void connectionServiceSendsThePoiAsAPhoneGpsPacket() {
		// The service must be installed before bindService can resolve the action.
		connectionService();
		MainActivity activity = start(null);
		TCPService tcp = new TCPService(app, activity.dismissHandler);
		assertTrue(tcp.bindService("com.ralsadex.navigator.connectionService.ITSPConnection"));
		shadowOf(Looper.getMainLooper()).idle();
		MyPOI poi = new MyPOI(2, 23.1199, 113.3221, "珠江东路");
		poi.setAdressname("广州图书馆");
		tcp.sendTcpPack(poi);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		// TextD logs each packet field under its own tag, as a name, two spaces and the value.
		List<String> packet = ShadowLog.getLogsForTag("TextD").stream().map(item -> item.msg).collect(Collectors.toList());
		assertTrue(packet.contains("cid  REQ_PHONEGPS_PHONETOTSP"));
		assertTrue(packet.contains("sct  " + poi.toXml()));

		TCPService none = new TCPService(app, activity.dismissHandler);
		// An action that no service answers makes the bind fail, and a send then shows the
		// no-connection toast.
		assertFalse(none.bindService("no.such.Service"));
		none.sendTcpPack(poi);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
	}
}
