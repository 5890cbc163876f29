/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
