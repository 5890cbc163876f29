/*
 * Reads a server XML reply with a pull parser and fills one MyPOI from the text of known tags,
 * ignoring all other tags and nesting. Parse errors, and non-numeric coordinate text, propagate to
 * the caller as exceptions.
 */
package com.ralsadex.phonenavi.service;

import android.util.Xml;

import com.ralsadex.phonenavi.entity.MyPOI;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析服务器返回的xml信息
 * 
 */
public class ParserXmlService {

	private static final String TAG = "ParserXmlService";

	/**
	 * 解析xml提取POI信息
	 * 
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MyPOI parserXml(InputStream xml) throws Exception {
		MyPOI myPOI = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser always reports START_DOCUMENT first, so the POI exists before any tag
				// is handled and a reply with no known tags still returns an empty POI.
				myPOI = new MyPOI();
				break;
			case XmlPullParser.START_TAG:
				// nextText leaves the parser on the matching end tag, whose name equals the one
				// just matched, so the later checks in this case cannot fire twice for one
				// element.
				if ("pname".equals(pullParser.getName())) {
					myPOI.setAdressname(pullParser.nextText());
				}
				if ("px".equals(pullParser.getName())) {
					// px is longitude and py is latitude; a value such as "abc" makes
					// Double.valueOf throw NumberFormatException out of parserXml.
					Double lng = Double.valueOf(pullParser.nextText());
					myPOI.setLng(lng);
				}
				if ("py".equals(pullParser.getName())) {
					Double lat = Double.valueOf(pullParser.nextText());
					myPOI.setLat(lat);
				}
				if ("pdesc".equals(pullParser.getName())) {
					myPOI.setAdress(pullParser.nextText());
				}
				if ("parea".equals(pullParser.getName())) {
					myPOI.setAdressarea(pullParser.nextText());
				}
				if ("phnum".equals(pullParser.getName())) {
					myPOI.setAdresstel(pullParser.nextText());
				}
				break;
			}
			// A repeated tag overwrites the earlier value, so the last occurrence wins.
			eventType = pullParser.next();
		}
		return myPOI;
	}
}
