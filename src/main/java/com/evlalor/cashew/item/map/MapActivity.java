/*
 * Shows the map screen for one tab. onCreate reads the tab key and uri from the intent, wires the
 * list button, the my-location overlay and the search bar, centers the map at zoom 2 and starts a
 * first MapRefreshTask. Helper classes share its package fields: DetailsClickListener reads tabKey
 * and uri, and MapSearchCallback writes filterType or sortOrder before starting a new refresh.
 * Location updates are requested in onResume and removed in onPause, so fixes arrive only between
 * those calls.
 */
package com.evlalor.cashew.item.map;

import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.evlalor.cashew.search.SearchBar;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.LocationHelper;
import com.evlalor.hillrom.R;

/**
 * Maps activity
 */
public class MapActivity extends com.google.android.maps.MapActivity {
	String tabKey;
	String uri;

	Boolean initialized;
	MapView mapView;
	MyLocationOverlay myLocationOverlay;
	
	/**
	 * Non-null only between onResume and onPause, so resume registers at most one listener and
	 * pause removes the one it registered.
	 */
	private LocationListener locationListener = null;

	private SearchBar searchController;
	String filterType, sortOrder;
	
	private Button listButton;

	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps);

		Intent intent = getIntent();
		tabKey = intent.getStringExtra("kwTabKey");
		uri = intent.getStringExtra("kwUri");

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		handler = new Handler();
		
		initialized = true;
		
		listButton = (Button)findViewById(R.id.button_list);
		listButton.setOnClickListener(new DetailsClickListener(this));
		AppUtils.applyNavBarStyle(tabKey, listButton, true);

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		MapController controller = mapView.getController();
		// Latitude and longitude zero in microdegrees; together with zoom 2 this gives a wide
		// starting view.
		GeoPoint p = new GeoPoint(0, 0);
		controller.setCenter(p);
		controller.setZoom(2);
		
		ViewGroup rootView = (ViewGroup)findViewById(R.id.search);
		searchController = new SearchBar(handler, rootView, AppUtils.findSearchButton(this), uri);
		searchController.listener = new MapSearchCallback(this);
		// Both start null until MapSearchCallback stores a value from the search bar.
		filterType = sortOrder = null;
		
		searchController.applyTheme(tabKey);
		
		// This first refresh gets no location; LocationUpdateListener later starts one per fix,
		// passing the location.
		new MapRefreshTask(this).execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		AppUtils.recycleView(findViewById(R.id.MapRootView));
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		searchController.updateToggle();
		myLocationOverlay.enableMyLocation();
		if (locationListener == null) {
			locationListener = new LocationUpdateListener(this);
			LocationHelper.getInstance(getApplicationContext())
					.requestUpdates(locationListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		searchController.updateToggle();
		myLocationOverlay.disableMyLocation();
		if (locationListener != null) {
			LocationHelper.getInstance(getApplicationContext())
					.removeUpdates(locationListener);
			locationListener = null;
		}
		// Called after the listener is removed; onResume calls getInstance again before requesting
		// updates.
		LocationHelper.release();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0, search, is added only in search mode. Item 1 toggles the map type, and its title
		// names the mode it switches to.
		if (searchController.searchMode)
			menu.add(0, 0, Menu.FIRST, R.string.menu_search).setIcon(
					R.drawable.ic_menu_search);

		if (mapView.isSatellite())
			menu.add(0, 1, Menu.FIRST + 1, R.string.map_mode_map).setIcon(
					R.drawable.ic_menu_mapmode);
		else
			menu.add(0, 1, Menu.FIRST + 1, R.string.map_mode_satellite).setIcon(
					R.drawable.ic_menu_mapmode);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			searchController.showSearch();
			break;
		case 1:
			if (mapView.isSatellite()) {
				// in satellite view mode, change to map view
				mapView.setSatellite(false);
				item.setTitle(R.string.map_mode_satellite);
			} else {
				// in map view mode, change to satellite view
				mapView.setSatellite(true);
				item.setTitle(R.string.map_mode_map);
			}
			break;
		default:
			return false;
		}
		return true;
	}
}
