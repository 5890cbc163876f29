/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * The map view. It renders no tiles: a plain background with the markers' icons at their places and the info
 * window above its marker. A tap goes to the marker under the finger, else to the map; a drag pans the camera.
 */
public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
	private final int touchSlop;
	private View infoWindow;
	private Marker infoMarker;
	private PointF down;
	private CameraPosition downCamera;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing in this stub, whereas the SDK's MapView needs onCreate to
	 * set up its map and the others to pause, resume, save and free it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	Marker getInfoMarker() {
		return infoMarker;
	}

	void setInfoWindow(View window, Marker marker) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = window;
		infoMarker = window == null ? null : marker;
		if (window != null) {
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private Bitmap icon(Marker marker) {
		int id = marker.getIcon() == null ? 0 : marker.getIcon().getResourceId();
		Bitmap icon = icons.get(id);
		if (icon == null && id != 0) {
			icon = BitmapFactory.decodeResource(getResources(), id);
			icons.put(id, icon);
		}
		return icon;
	}

	/** The newest marker whose icon, standing on its point, holds (x, y). */
	Marker markerAt(int x, int y) {
		List<Marker> markers = map.getMapScreenMarkers();
		Projection projection = map.getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Bitmap icon = icon(marker);
			Point p = projection.toScreenLocation(marker.getPosition());
			int w = icon == null ? 0 : icon.getWidth() / 2;
			if (icon != null && x >= p.x - w && x <= p.x + w && y >= p.y - icon.getHeight() && y <= p.y) {
				return marker;
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			Point p = map.getProjection().toScreenLocation(infoMarker.getPosition());
			Bitmap icon = icon(infoMarker);
			int x = p.x - infoWindow.getMeasuredWidth() / 2;
			int y = p.y - (icon == null ? 0 : icon.getHeight()) - infoWindow.getMeasuredHeight();
			infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker marker : map.getMapScreenMarkers()) {
			Bitmap icon = icon(marker);
			if (icon != null) {
				Point p = projection.toScreenLocation(marker.getPosition());
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2, p.y - icon.getHeight(), null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = new PointF(event.getX(), event.getY());
			downCamera = map.getCameraPosition();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - down.x;
			float dy = event.getY() - down.y;
			dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
			boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (dragging) {
				// The point under the finger stays under it: the centre moves the other way.
				Point centre = new Point(getWidth() / 2 - (int) dx, getHeight() / 2 - (int) dy);
				LatLng target = new Projection(downCamera, getWidth(), getHeight()).fromScreenLocation(centre);
				map.moveCamera(new CameraPosition(target, downCamera.zoom, downCamera.tilt, downCamera.bearing), up);
			} else if (up) {
				map.tap((int) event.getX(), (int) event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
