/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps.model;

/** What a marker is made from; AMap.addMarker copies it, so later changes touch only later markers. */
public class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The flag is dropped here, unlike the SDK's MarkerOptions, which keeps it for the marker it
	 * makes.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
