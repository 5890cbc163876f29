/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.road;

/** A crossroad near a reverse-geocoded point. */
public class Crossroad {

	private final String firstRoadName;

	public Crossroad(String firstRoadName) {
		this.firstRoadName = firstRoadName;
	}

	public String getFirstRoadName() {
		return firstRoadName;
	}
}
