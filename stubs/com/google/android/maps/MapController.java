// Stand-in for the Google Maps v1 library: keeps the map's centre and zoom level.
package com.google.android.maps;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		return zoom;
	}

	/** Picks the closest zoom at which the spans still fit (each level halves the visible span). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int z = 1;
		while (z < 21 && (180000000 >> z) >= Math.abs(latSpanE6) && (360000000 >> z) >= Math.abs(lonSpanE6))
			z++;
		zoom = z;
	}
}
