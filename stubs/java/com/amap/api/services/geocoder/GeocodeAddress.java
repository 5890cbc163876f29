/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

/** An address found for a place name; the app starts no such search, so none is ever made. */
public class GeocodeAddress {
}
