/*
 * Stores the new filter type or sort order on MapActivity from search bar callbacks, then starts a
 * MapRefreshTask, so the field is set first.
 */
package com.evlalor.cashew.item.map;

import com.evlalor.cashew.search.SearchListener;

final class MapSearchCallback implements SearchListener {
	final MapActivity activity;

	MapSearchCallback(MapActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onSearch(String filterType) {
		activity.filterType = filterType;
		new MapRefreshTask(activity).execute();
	}

	@Override
	public void onFilterChanged(String sortOrder) {
		activity.sortOrder = sortOrder;
		new MapRefreshTask(activity).execute();
	}
}
