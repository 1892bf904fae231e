/*
 * On click, opens the activity's uri under its tab key with the "details" option, using the fields
 * MapActivity sets in onCreate.
 */
package com.evlalor.cashew.item.map;

import android.view.View;

import com.evlalor.cashew.item.LinkHandler;

final class DetailsClickListener implements View.OnClickListener {
	final MapActivity activity;

	DetailsClickListener(MapActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void onClick(View v) {				
		LinkHandler.openUriWithOptions(activity, activity.tabKey, activity.uri, "details", null, false);
	}
}
