// Stand-in for the Google Maps v1 library: keeps the device's last location while enabled; draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the latest fix as a microdegree point; unlike the Maps library overlay, this stub ignores
 * the map view and draws nothing.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager manager;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		boolean any = false;
		for (String provider : manager.getProviders(true)) {
			try {
				manager.requestLocationUpdates(provider, 0, 0, this);
				any = true;
			} catch (SecurityException e) {
			}
		}
		return any;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void onLocationChanged(Location l) {
		myLocation = new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6));
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
