/*
 * Refreshes the markers of a MapActivity. doInBackground runs off the main thread: it picks the
 * location, resolves the pin bitmap into the pin field (cache, then download, then the default
 * image), and runs the search for the activity's uri, sort order and filter type. onPostExecute
 * runs on the main thread: it removes every MarkerOverlay, adds one new overlay with a marker for
 * each result that has coordinates, and centres and zooms the map. The pin field carries the
 * bitmap from the background step to the main-thread step.
 */
package com.evlalor.cashew.item.map;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.LocationHelper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the markers of the map's link with the activity's search text and segment and the given
 * location (or the last known one), then puts them on the map in place of the previous markers
 * and centres the map on them.
 */
final class MapRefreshTask extends AsyncTask<Location, Void, JSONArray> {
	final MapActivity activity;
	private Bitmap pin;

	MapRefreshTask(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONArray doInBackground(Location... params) {
		// A location passed to execute is used first; with no argument the helper's last known
		// location is used.
		Location location = params.length > 0 ? params[0]
				: LocationHelper.getInstance(activity.getApplicationContext()).getLastKnownLocation();
		try {
			JSONObject pins = AppConfig.getPinsConfig();
			String pinUrl = pins != null ? pins.optString("image") : null;
			if (pinUrl != null && !pinUrl.equals("")) {
				// The pin is stored under the MD5 of its URL, so the same key reads it back and
				// stores a fresh download.
				pin = BitmapCache.get(AppUtils.md5(pinUrl));
				if (pin == null) {
					pin = DataManager.downloadBitmap(pinUrl);
					if (pin != null) {
						BitmapCache.put(AppUtils.md5(pinUrl), pin);
					}
				}
			}
			// This fallback covers three cases: no pins configuration, an empty image URL, and a
			// failed download.
			if (pin == null) {
				pin = DataManager.getDefaultImage();
			}
			JSONObject json = DataManager.searchContent(activity.uri, activity.sortOrder, activity.filterType, location);
			// A missing resultSet throws JSONException and ends as null, and a missing results
			// array also yields null.
			return json == null ? null : json.getJSONObject("resultSet").optJSONArray("results");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONArray results) {
		List<Overlay> overlays = activity.mapView.getOverlays();
		// Removing through the iterator drops the old markers while walking the live overlay list,
		// and each open balloon is closed first.
		for (Iterator<Overlay> it = overlays.iterator(); it.hasNext();) {
			Overlay overlay = it.next();
			if (overlay instanceof MarkerOverlay) {
				((MarkerOverlay) overlay).removeBalloon();
				it.remove();
			}
		}
		// With nothing to show, the old markers are already gone, so the map is redrawn without
		// markers.
		if (results == null || results.length() == 0 || pin == null) {
			activity.mapView.invalidate();
			return;
		}
		Drawable marker = new BitmapDrawable(activity.getResources(), pin);
		// These bounds put the image's bottom centre on the point: a 40x60 pin spans x from -20 to
		// 20 and y from -60 to 0.
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(), marker.getIntrinsicWidth() / 2, 0);
		MarkerOverlay markerOverlay = new MarkerOverlay(activity, activity.tabKey, marker, activity.mapView);
		// Starting at the extremes lets the first marker set all four bounds.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (int i = 0; i < results.length(); i++) {
			JSONObject item = results.optJSONObject(i);
			// Items without both coordinates get no marker and leave the bounds unchanged.
			if (item == null || !item.has("latitude") || !item.has("longitude")) {
				continue;
			}
			// GeoPoint takes microdegrees, so a latitude of 51.5074 becomes 51507400.
			int lat = (int) Math.round(item.optDouble("latitude") * 1E6);
			int lng = (int) Math.round(item.optDouble("longitude") * 1E6);
			markerOverlay.addItem(new MapMarker(0, new GeoPoint(lat, lng), item.optString("title", null),
					item.optString("txt", null), item.optString("image", null), item.optString("URL", ""),
					item.optString("intent_data", null)));
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
			minLng = Math.min(minLng, lng);
			maxLng = Math.max(maxLng, lng);
		}
		// When no item is usable, nothing is added and the map keeps its centre and zoom.
		if (markerOverlay.size() == 0) {
			return;
		}
		overlays.add(markerOverlay);

		// The link's coordinates are latitude, longitude and the two spans; without them the map
		// shows every marker.
		MapController controller = activity.mapView.getController();
		double[] coordinates = ContentUrls.getCoordinates(activity.uri);
		if (coordinates != null) {
			// The link's own coordinates are in degrees and are scaled to microdegrees like the
			// markers.
			controller.setCenter(new GeoPoint((int) (coordinates[0] * 1E6), (int) (coordinates[1] * 1E6)));
			controller.zoomToSpan((int) (coordinates[2] * 1E6), (int) (coordinates[3] * 1E6));
		} else {
			// This is the middle of the bounding box: latitudes 10000000 and 20000000 give a
			// centre of 15000000 and a span of 10000000.
			controller.setCenter(new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2));
			controller.zoomToSpan(maxLat - minLat, maxLng - minLng);
		}
		activity.mapView.invalidate();
	}
}
