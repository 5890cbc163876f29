/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of one MapView: camera, markers, info window, listeners and the my-location layer. */
public class AMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	// The SDK opens on Beijing.
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource;
	private boolean locationActive;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * In this stub the listener is dropped, so long presses reach nothing, whereas the SDK's AMap
	 * calls it on a long press.
	 */
	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * In this stub the drag listener is dropped and markers can't be dragged, whereas the SDK
	 * calls it while a draggable marker moves.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** true activates the location source once; false deactivates it while it is active. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !locationActive && locationSource != null) {
			locationActive = true;
			// In this stub the listener handed to the source ignores every fix, so no my-location
			// dot appears; in the SDK it draws that position on the map.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else if (!enabled && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	public void moveCamera(CameraUpdate update) {
		moveCamera(update.position, true);
	}

	void moveCamera(CameraPosition position, boolean finished) {
		camera = position;
		view.requestLayout();
		view.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
			if (finished) {
				cameraChangeListener.onCameraChangeFinish(position);
			}
		}
	}

	CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		view.setInfoWindow(null, null);
		view.invalidate();
	}

	/** Called by Marker.remove(): its info window goes with it. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (view.getInfoMarker() == marker) {
			view.setInfoWindow(null, null);
		}
		view.invalidate();
	}

	/** Called by Marker.setPosition(). */
	public void markersChanged() {
		view.requestLayout();
		view.invalidate();
	}

	/** Called by Marker.showInfoWindow(): the adapter's window, else its contents, replaces any earlier one. */
	public void showInfoWindow(Marker marker) {
		if (infoWindowAdapter != null) {
			View window = infoWindowAdapter.getInfoWindow(marker);
			view.setInfoWindow(window != null ? window : infoWindowAdapter.getInfoContents(marker), marker);
		}
	}

	/** A tap at (x, y) of the map view: the marker under it, else the map. */
	void tap(int x, int y) {
		Marker marker = view.markerAt(x, y);
		if (marker != null) {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
				marker.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
		}
	}
}
