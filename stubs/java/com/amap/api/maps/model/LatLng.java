/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps.model;

/** A point in degrees. */
public class LatLng {

	/**
	 * No equals or hashCode are defined, so two LatLng are equal only when they are the same
	 * object, unlike the SDK's LatLng, which compares the coordinates.
	 */
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
