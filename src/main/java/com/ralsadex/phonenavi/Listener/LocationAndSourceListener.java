/*
 * Gathers the map's camera, location, location-source, click and geocoding callbacks in one object
 * bound to a Context and an AMap. Several callbacks only log and some are empty. The ones with
 * effects are onCameraChange and onRegeocodeSearched. onCameraChange shows a toast whenever the
 * camera moves while no network is connected. onRegeocodeSearched turns off the map's my-location
 * layer once a reverse-geocode reply arrives. The only state kept across calls is the lazily
 * created toast.
 */
package com.ralsadex.phonenavi.Listener;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralsadex.phonenavi.utils.NetWorkTools;

import java.util.Iterator;

public class LocationAndSourceListener implements
		AMap.OnCameraChangeListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener,LocationSource  {

	private static final String TAG = "LocationAndSourceListener";

	private AMap aMap;
	/**
	 * Created on the first offline camera move and then reused, so each later offline move calls
	 * show on the same instance rather than building a new one.
	 */
	private Toast netHint;
	private Context context;

	public LocationAndSourceListener(Context context, AMap aMap) {
		this.context = context;
		this.aMap = aMap;
	}

	@Override
	public void onLocationChanged(Location location) {
		System.out.println("onLocationChanged(Location location)");
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("onProviderDisabled   "+provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("onProviderEnabled  "+provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("onStatusChanged  "+provider+"   status= "+status);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		System.out.println("onLocationChanged(AMapLocation location)");
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		
	}


	@Override
	public void deactivate() {
		
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);

	}

	/** 对地图进行监听 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

		// This runs on each camera change, so while offline the hint is shown again on every move,
		// not only once.
		if (!NetWorkTools.isNetworkConnected(context)) {
			if (netHint == null){
			netHint = Toast.makeText(context, "请检查网络后重试",
					Toast.LENGTH_LONG);
			}
			netHint.show();
			
		}

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.i(TAG, "onCameraChangeFinish： " + cameraPosition.toString());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		System.out.println("onGeocodeSearched");
		// Only rCode 0 with a non-null, non-empty address list reaches the loop. Other codes and
		// null or empty results do nothing beyond the log line.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = null;
				for(Iterator<GeocodeAddress> iterator =  result.getGeocodeAddressList().iterator(); iterator	.hasNext();){
					address = iterator.next();
				}
				
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		System.out.println("onRegeocodeSearched");
		// Any reverse-geocode reply switches the my-location layer off, whatever its rCode or
		// result.
		aMap.setMyLocationEnabled(false);
	}
}
