/*
 * Starts a new MapRefreshTask with each location fix; the provider status callbacks do nothing.
 * MapActivity registers it in onResume and removes it in onPause.
 */
package com.evlalor.cashew.item.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
	final MapActivity activity;

	LocationUpdateListener(MapActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onLocationChanged(Location location) {
		new MapRefreshTask(activity).execute(location);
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
