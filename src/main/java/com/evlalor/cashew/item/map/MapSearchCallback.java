package com.evlalor.cashew.item.map;

import android.location.Location;

import com.evlalor.cashew.search.SearchListener;

final class MapSearchCallback implements SearchListener {
	final MapActivity activity;

	MapSearchCallback(MapActivity a) {
		super();
		activity = a;
	}

	@Override
	public void onSearch(String filterType) {
		// Only the filter type changes; the previous sort order is kept for the new refresh.
		activity.filterType = filterType;
		new MapRefreshTask(activity, (byte) 0).execute(new Location[0]);
	}

	@Override
	public void onFilterChanged(String sortOrder) {
		// Only the sort order changes; the previous filter type is kept.
		activity.sortOrder = sortOrder;
		new MapRefreshTask(activity, (byte) 0).execute(new Location[0]);
	}
}
