/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.location;

import android.location.Location;

/** A fix handed on by LocationManagerProxy. */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
