/*
 * Receives long presses on the map and logs the pressed LatLng under the class tag. The AMap
 * passed in is kept in a field.
 */
package com.ralsadex.phonenavi.Listener;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * 地图长按listener
 */
public class MapClickListener implements AMap.OnMapLongClickListener {

	private static final String TAG = "MapClickListener";
	
	private AMap aMap;
	public MapClickListener(AMap aMap){
		this.aMap = aMap;
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		Log.i(TAG, "onMapLongClick =    " + latLng);
	}

}
