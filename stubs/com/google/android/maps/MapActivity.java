// Stand-in for the Google Maps v1 library: the activity a map screen extends.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
