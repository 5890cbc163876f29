/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.core;

/** A place near a reverse-geocoded point. */
public class PoiItem {

	private final String tel;

	public PoiItem(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}
}
