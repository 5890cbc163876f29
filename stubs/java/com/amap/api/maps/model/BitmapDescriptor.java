/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps.model;

/** A marker icon, kept as its drawable resource and decoded by the map view that draws it. */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
