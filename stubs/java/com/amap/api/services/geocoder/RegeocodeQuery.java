/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A reverse-geocoding request. The stand-in's nearest-place search uses the point alone: the radius and the
 * coordinate type (the WGS-84 to GCJ-02 offset is a few hundred metres) don't change which place is nearest.
 */
public class RegeocodeQuery {

	private LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public void setPoint(LatLonPoint point) {
		this.point = point;
	}

	public void setLatLonType(String latLonType) {
	}
}
