/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

import java.util.List;

/** The answer to a search by place name; the app starts no such search, so none is ever made. */
public class GeocodeResult {

	private List<GeocodeAddress> addresses;

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
