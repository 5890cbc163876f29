/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Screen pixels and LatLng around the camera target, which stands at the centre of the map view, in Web
 * Mercator: the world is 256 * 2^zoom pixels wide.
 */
public class Projection {

	private final CameraPosition camera;
	private final double worldSize;
	private final int centreX;
	private final int centreY;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		// Only target and zoom enter the mapping; tilt and bearing are ignored, whereas the SDK's
		// projection follows the map's rotation and tilt.
		this.worldSize = 256 * Math.pow(2, camera.zoom);
		this.centreX = width / 2;
		this.centreY = height / 2;
	}

	public Point toScreenLocation(LatLng point) {
		double x = worldX(point.longitude) - worldX(camera.target.longitude);
		double y = worldY(point.latitude) - worldY(camera.target.latitude);
		return new Point((int) Math.round(centreX + x), (int) Math.round(centreY + y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(camera.target.longitude) + point.x - centreX;
		double y = worldY(camera.target.latitude) + point.y - centreY;
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
