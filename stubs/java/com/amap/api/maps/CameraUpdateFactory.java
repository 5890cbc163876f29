/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
