/*
 * Measures the device's portrait width and height in pixels, saves them as "screen_width" and
 * "screen_height" in the package-named shared preferences, then starts the activity whose class
 * name arrives in the "class" extra and finishes. On Honeycomb and later, onCreate requests the
 * opposite orientation and onConfigurationChanged reads one side per orientation change, flipping
 * again until both fields hold values. Earlier versions read both sides at once. Both paths end in
 * saveScreenSizeAndLaunch.
 */
package com.evlalor.cashew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Get the screen resolution, store it and launch the activity named in the
 * "class" extra of the intent.
 * 
 */
public class ScreenResolutionActivity extends Activity
{
	/** The screen width. */
	private int screenWidth = -1;
	
	/** The screen height. */
	private int screenHeight = -1;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the pixel width is the portrait height; e.g. a 1080×1920 panel
				// gives screenHeight 1920 here, and after the flip to portrait, screenWidth 1080.
				screenHeight = dm.widthPixels;
			} else {
				screenWidth = dm.widthPixels;
			}
			
			// Both fields start at -1, so this holds only after one landscape and one portrait
			// reading.
			if (screenHeight != -1 && screenWidth != -1) {
				saveScreenSizeAndLaunch();
			} else {
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}
	};
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Configuration config = this.getResources().getConfiguration();

			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();

			// Swapped in landscape so the stored values always describe the portrait orientation.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenWidth = dm.heightPixels;
				screenHeight = dm.widthPixels;
			} else {
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}
			
			saveScreenSizeAndLaunch();
		}
	}

	/**
	 * Store the screen width and height in the shared preferences storage and
	 * launch the activity named in the "class" extra.
	 */
	private void saveScreenSizeAndLaunch() {
		SharedPreferences settings = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("screen_width", screenWidth);
		editor.putInt("screen_height", screenHeight);
		editor.commit();

		String classname = this.getIntent().getExtras().getString("class");

		try {
			Class<?> cls = Class.forName(classname);
			Intent intent = new Intent(this, cls);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// In finally so the activity closes whether or not the named class loads.
			finish();
		}
	}

}
