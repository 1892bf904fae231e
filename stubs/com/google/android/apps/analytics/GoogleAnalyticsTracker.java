// Stand-in for the Google Analytics tracker library: keeps what it is told in public fields, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	public String trackingId;
	public boolean sessionStarted;
	public int sessionsStarted, sessionsStopped, dispatchCount;
	public final List<String> pageViews = new ArrayList<String>();
	/** Each event as {category, action, label}. */
	public final List<String[]> events = new ArrayList<String[]>();
	/** Custom variables by slot, as {name, value, scope}. */
	public final Map<Integer, String[]> customVars = new TreeMap<Integer, String[]>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	/** Starts a session for a tracking id. */
	public void startNewSession(String id, Context context) {
		trackingId = id;
		sessionStarted = true;
		sessionsStarted++;
	}

	/** Sets a custom variable in a slot. */
	public void setCustomVar(int index, String name, String value, int scope) {
		customVars.put(index, new String[] { name, value, String.valueOf(scope) });
	}

	/** Tracks a page view. */
	public void trackPageView(String pagePath) {
		pageViews.add(pagePath);
	}

	/** Tracks an event. */
	public void trackEvent(String category, String action, String label) {
		events.add(new String[] { category, action, label });
	}

	/** Dispatches what was tracked (nothing to send here). */
	public void dispatch() {
		dispatchCount++;
	}

	/** Stops the session. */
	public void stopSession() {
		sessionStarted = false;
		sessionsStopped++;
	}

	/** Setup the app calls before a session starts; nothing to keep. */
	public void prepare() {
	}

	/** Setup the app calls before a session starts; nothing to keep. */
	public void prepareMore() {
	}
}
