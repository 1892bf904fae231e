/*
 * Lazily created singleton around the system LocationManager. It picks the best enabled provider
 * for fine accuracy with high power and cost allowed, and needs no altitude, bearing or speed.
 * getInstance uses the context only on first creation, peekInstance never creates one, and release
 * drops the instance so the next getInstance builds a fresh one.
 */
package com.evlalor.cashew.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public final class LocationHelper {
	private LocationManager locationManager;
	private Criteria criteria;
	
	private static LocationHelper instance = null;
	
	public static LocationHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new LocationHelper(ctx);
		return instance;
	}
	
	public static LocationHelper peekInstance() {
		return instance;
	}
	
	public static void release() {
		if (instance != null) {
			instance.locationManager = null;
			instance = null;
		}
	}
	
	private LocationHelper(Context ctx) {
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		
		criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
	}
	
	public final Location getLastKnownLocation() {
		// Only enabled providers count; with none, no location is returned.
		String provider = locationManager.getBestProvider(criteria, true);
		return provider == null ? null : locationManager.getLastKnownLocation(provider);
	}
	
	public final void requestUpdates(LocationListener l) {
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider != null && !provider.equals("")) {
			// Updates come at most every 5 minutes (300000 ms) or after 500 metres of movement.
			locationManager.requestLocationUpdates(provider, 5 * 60000, 500, l);
		}
	}
	
	public final void removeUpdates(LocationListener l) {
		locationManager.removeUpdates(l);
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		locationManager = null;
	}
}
