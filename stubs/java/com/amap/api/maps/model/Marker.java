/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A marker on an AMap, made by AMap.addMarker. */
public class Marker {

	private static int count;

	private final AMap map;
	private final String id;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private LatLng position;
	private Object object;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.id = "Marker" + (++count);
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
		this.position = options.position;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.markersChanged();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
