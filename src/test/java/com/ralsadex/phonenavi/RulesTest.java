/*
 * Unit checks of the app's rules with no user action: version comparison, the WGS-to-GCJ shift,
 * the XML a MyPOI writes and the parser reads back, the car-position URI built from the settings,
 * and how a shared address is split into marker title and snippet.
 */
package com.ralsadex.phonenavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.ralsadex.navigator.phone.update.VersionCompareUtil;
import com.ralsadex.phonenavi.entity.MyPOI;
import com.ralsadex.phonenavi.service.ParserXmlService;
import com.ralsadex.phonenavi.utils.AppTools;
import com.ralsadex.phonenavi.utils.CoordinateUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RulesTest extends NaviTestBase {

	@Test
	public void versionsCompareByTheirParts() {
		// The parts are compared as numbers from the left: 1.2.1 and 1.2.0 first differ in the
		// third part.
		assertTrue(VersionCompareUtil.compareVersion("1.2.1", "1.2.0") > 0);
		assertTrue(VersionCompareUtil.compareVersion("1.0", "2.0") < 0);
		assertEquals(0, VersionCompareUtil.compareVersion("2.0", "2.0"));
		// A version with letters, such as 2.0beta, gives 0.
		assertEquals(0, VersionCompareUtil.parseVerCode("2.0beta"));
		// Part by part from the left, whatever the number of parts or digits.
		assertTrue(VersionCompareUtil.compareVersion("1.0", "0.9.9") > 0);
		// 1.10 has 10 as its second part, yet the first parts, 2 against 1, decide before that.
		assertTrue(VersionCompareUtil.compareVersion("2.0", "1.10") > 0);
		// A missing part counts as 0, so 2.0.0 equals 2.0.
		assertEquals(0, VersionCompareUtil.compareVersion("2.0.0", "2.0"));
	}

	@Test
	public void wgsToGcjShiftsPointsInChinaOnly() {
		LatLng tiananmen = CoordinateUtil.transformFromWGSToGCJ(new LatLng(39.9087, 116.3975));
		// Tiananmen moves by about +0.00140 in latitude and +0.00624 in longitude, checked within
		// 2e-5.
		assertEquals(39.91010, tiananmen.latitude, 2e-5);
		assertEquals(116.40374, tiananmen.longitude, 2e-5);
		LatLng tokyo = new LatLng(35.6812, 139.7671);
		// Outside China the very same LatLng object comes back, hence assertSame.
		assertSame(tokyo, CoordinateUtil.transformFromWGSToGCJ(tokyo));
	}

	@Test
	public void poiXmlWrittenByToXmlIsReadBackByTheParser() throws Exception {
		MyPOI poi = new MyPOI();
		poi.setAdressname("广州图书馆");
		poi.setLat(23.1199);
		poi.setLng(113.3221);
		poi.setAdress("广东省广州市天河区冼村街道广州图书馆");
		poi.setAdressarea("广东省广州市天河区");
		poi.setAdresstel("020-80000001");
		poi.setId(7);
		String xml = poi.toXml();
		// px holds the longitude and py the latitude, written right after pname.
		assertTrue(xml, xml.startsWith("<pname>广州图书馆</pname><px>113.3221</px><py>23.1199</py>"));
		assertTrue(xml, xml.endsWith("<phnum>020-80000001</phnum><fris>7</fris><res>0</res>"));
		// The parser is fed the fields inside a tsp root element, the same shape as a server
		// reply.
		MyPOI parsed = ParserXmlService.parserXml(new ByteArrayInputStream(("<tsp>" + xml + "</tsp>")
				.getBytes(StandardCharsets.UTF_8)));
		assertEquals(poi.getAdressname(), parsed.getAdressname());
		// These coordinates survive the round trip through text exactly.
		assertEquals(poi.getLat(), parsed.getLat());
		assertEquals(poi.getLng(), parsed.getLng());
		assertEquals(poi.getAdress(), parsed.getAdress());
		assertEquals(poi.getAdressarea(), parsed.getAdressarea());
		assertEquals(poi.getAdresstel(), parsed.getAdresstel());
		// Unset fields are written as the text null.
		assertTrue(new MyPOI().toXml().startsWith("<pname>null</pname><px>null</px>"));
	}

	@Test
	public void baseUriComesFromTheSettingsOrTheDefaultsAndSignsTheSn() {
		assertEquals("http://127.0.0.1:" + server.getPort()
				+ "/tsphttp/carposition?sn=SN20140001&apad=98f7fd60b91cfbf2c3e81785c33ca78e", AppTools.createBaseURI(app));
		// An empty host brings back the default host and port 80, and a new MD5 key changes apad
		// while the SN stays the same.
		setting("tsp_http_host", "");
		setting("tsp_http_MD5key", "k");
		assertEquals("http://tsp.example:80/tsphttp/carposition?sn=SN20140001&apad=7756606a0ff1d5f4cccf0e1330495dd6",
				AppTools.createBaseURI(app));
	}

	@Test
	public void addressSplitsAfterElevenCharactersOverTwentyElseAtTheMiddle() throws Exception {
		Intent shared = new Intent("android.intent.action.TCL_MAP").putExtra("Latitude", 39.9087).putExtra("Longitude",
				116.3975);
		// This address has 25 characters, over 20, so the title takes the first 11, 北京市东城区东华门街道,
		// and the snippet the other 14.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(shared).putExtra("adress", "北京市东城区东华门街道天安门广场人民英雄纪念碑北侧")).setup();
		waitFor(() -> lastMarker(controller.get()) != null);
		assertEquals("北京市东城区东华门街道", lastMarker(controller.get()).getTitle());
		assertEquals("天安门广场人民英雄纪念碑北侧", lastMarker(controller.get()).getSnippet());

		// Exactly 20 characters is not over 20, so this one is split at the middle, 10 + 10.
		controller.newIntent(new Intent(shared).putExtra("adress", "北京市东城区东华门街道天安门广场人民英雄"));
		waitFor(() -> "北京市东城区东华门街".equals(lastMarker(controller.get()).getTitle()));
		assertEquals("道天安门广场人民英雄", lastMarker(controller.get()).getSnippet());
	}
}
