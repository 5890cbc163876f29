/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.road.Crossroad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reverse geocoding. The SDK asks AMap's service, which can't be had here: this replacement takes the place
 * nearest to the point from the places file stubdata/places.txt (lat,lng,province,city,district,township,name,
 * road,phone) and answers later on the main thread. A point over 50 km from every place gets an address
 * without a format address.
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	private static final double MAX_DISTANCE = 50000;
	private static List<String[]> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The search, including the first read of the places file, runs on the calling thread
		// before anything is posted, and only the callback is deferred; the SDK does its search
		// off the caller's thread.
		final RegeocodeResult result = new RegeocodeResult(nearestAddress(query.getPoint()));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	private static RegeocodeAddress nearestAddress(LatLonPoint point) {
		String[] nearest = null;
		double best = MAX_DISTANCE;
		for (String[] place : places()) {
			double d = distance(point.getLatitude(), point.getLongitude(), Double.parseDouble(place[0]),
					Double.parseDouble(place[1]));
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		if (nearest == null) {
			return new RegeocodeAddress("", "", "", "", null, Collections.<Crossroad> emptyList(),
					Collections.<PoiItem> emptyList());
		}
		String formatAddress = nearest[2] + nearest[3] + nearest[4] + nearest[5] + nearest[6];
		return new RegeocodeAddress(nearest[2], nearest[3], nearest[4], nearest[5], formatAddress,
				Collections.singletonList(new Crossroad(nearest[7])), Collections.singletonList(new PoiItem(nearest[8])));
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			places = new ArrayList<String[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					GeocodeSearch.class.getResourceAsStream("/stubdata/places.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						places.add(line.split(",", -1));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("stubdata/places.txt", e);
			}
		}
		return places;
	}
}
