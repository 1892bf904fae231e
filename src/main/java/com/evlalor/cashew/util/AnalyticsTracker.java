/*
 * Static wrapper around the GoogleAnalyticsTracker singleton. Tracking is on only while trackingId
 * is non-null and non-empty, and every method does nothing otherwise. configure picks the id from
 * the shake mode, and setTrackingId saves it to shared preferences and restarts the session when
 * it changes. startSession reloads the saved id each time. renewSession starts a new session once
 * more than 30 seconds have passed since the last start or refresh.
 */
package com.evlalor.cashew.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.config.ShakeMode;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsTracker {
	/**
	 * Millis of the last session start or refresh; -1 until the first session.
	 */
	private static long lastTrackTime = -1;
	
	private static String trackingId = null;
	
	public static void startSession(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		// A missing key yields "", which disables tracking.
		trackingId = preferences.getString("google_analytics_key", "");
		
		if (isEnabled()) {
			// No session starts while AppConfig.tabActivityCount is above 1. endSession skips its work
			// under the same condition.
			if (AppConfig.tabActivityCount > 1)
				return;
			
			String version = "Unknown";
			try {
				PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
			tracker.prepare();
			tracker.prepareMore();
			tracker.startNewSession(trackingId, ctx);
			// Spaces are replaced with underscores in the version, device and system custom
			// variables, which fill slots 1 to 3.
			tracker.setCustomVar(1, "CashewVersion", version.replace(" ", "_"), 2);
			tracker.setCustomVar(2, "Device", Build.MANUFACTURER.replace(" ", "_") + "_" + Build.MODEL.replace(" ", "_"), 1);
			tracker.setCustomVar(3, "SystemVersion", Build.VERSION.RELEASE.replace(" ", "_"), 2);
			lastTrackTime = System.currentTimeMillis();
		}
	}
	
	public static void refreshSession() {
		if (isEnabled())
			lastTrackTime = System.currentTimeMillis();
	}
	
	public static void renewSession(Context ctx) {
		if (isEnabled()) {
			// Example: lastTrackTime 10000 at time 45000 gives 40000 < 45000, so pending hits are
			// dispatched and the session restarts.
			if (lastTrackTime + 30000 < System.currentTimeMillis()) { // 30 s
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				tracker.dispatch();
				tracker.stopSession();
				startSession(ctx);
			}
		}
	}
	
	public static void endSession() {
		if (isEnabled()) {
			if (AppConfig.tabActivityCount > 1)
				return;
			
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
			tracker.dispatch();
			tracker.stopSession();
		}
	}
	
	public static void trackScreen(String pagePath) {
		if (isEnabled())
			GoogleAnalyticsTracker.getInstance().trackPageView(pagePath);
	}
	
	public static void trackEvent(String linkId, String url) {
		if (isEnabled()) {
			// The page path is the active group's tab path plus the URL's link id. linkId is
			// looked up in TabActivityGroup.activeGroups.
			String path = TabActivityGroup.activeGroups.get(linkId).buildTabPath() + "/" + ContentUrls.getLinkId(url);
			GoogleAnalyticsTracker.getInstance().trackPageView(path);
		}
	}
	
	public static void trackAction(String linkId, String actionName) {
		if (isEnabled()) {
			String path = TabActivityGroup.activeGroups.get(linkId).buildTabPath() + "/" + actionName;
			GoogleAnalyticsTracker.getInstance().trackPageView(path);
		}
	}
	
	public static void trackShaker(String url) {
		if (isEnabled()) {
			JSONObject appConfig = AppConfig.getAppConfig();
			String title = appConfig.optString("title");
			// The event uses category "Shaker", action url and label "title_appId".
			GoogleAnalyticsTracker.getInstance().trackEvent("Shaker", url, title + "_" + AppConfig.getAppId());
		}
	}
	
	private static boolean isEnabled() {
		return (trackingId != null && !trackingId.equals(""));
	}
	
	@SuppressLint("CommitPrefEdits")
	private static void setTrackingId(String newTrackingId, Context ctx) {
		String oldTrackingId = trackingId;
		trackingId = newTrackingId;
		
		if (ctx == null)
			return;
		
		SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("google_analytics_key", trackingId);
		editor.commit();
		
		if (oldTrackingId == null)
			startSession(ctx);
		else if (!oldTrackingId.equals(trackingId)) {
			endSession();
			startSession(ctx);
		}
	}
	
	/**
	 * Standalone mode with a non-empty GA_id uses that id, and Shaker mode uses a fixed id. Any
	 * other case clears only the in-memory id, so the next startSession reads the saved value
	 * again.
	 */
	public static void configure(JSONObject config, Context ctx) {
		try {
			if ((AppConfig.shakeMode == ShakeMode.Standalone) && config.has("GA_id") && !config.getString("GA_id").equals(""))
				setTrackingId(config.getString("GA_id"), ctx);
			else if (AppConfig.shakeMode == ShakeMode.Shaker)
				setTrackingId("UA-00000000-0", ctx);
			else
				trackingId = null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
