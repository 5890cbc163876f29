/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and carried out by AMap.moveCamera. */
public class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
