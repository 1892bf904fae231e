/*
 * Runs the app under Robolectric: it launches TabActivity, accepts the first dialog, waits for the
 * tabs, clicks rows in tabs "20" and "101", and checks the page views the GoogleAnalyticsTracker
 * instance recorded. It then pauses, backdates AnalyticsTracker's lastTrackTime and resumes to
 * force a new session, and destroys the activity to end that session.
 */
package com.evlalor.cashew.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.ListView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.host.AppHost;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The analytics session, screens and actions of a walk through the sample app (GA_id "UA-849-1"). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	@After
	public void end() {
		// @After runs this after each test, a failing one too, to pair with the AppHost.server
		// call made in the test.
		AppHost.end();
	}

	@Test
	public void tracksSessionScreensActionsAndRenewal() throws Exception {
		AppHost.server();
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		// getInstance may hand back an instance used before, so pageViews is emptied and the
		// contains checks below see only this run.
		tracker.pageViews.clear();
		// Robolectric's ShadowMediaPlayer rejects data sources it has no info for. This gives the
		// URL a 1000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://content.example/files/track1.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idleUntil result is asserted, so the test fails if a second tab does not appear
		// within 10000.
		assertTrue(AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000));
		assertEquals("UA-849-1", tracker.trackingId);
		assertTrue(tracker.sessionStarted);

		click(tabs, "20", 0); // a track: action
		click(tabs, "101", 4); // the catalogue PDF: event
		click(tabs, "101", 5); // the archive list: screen
		assertTrue(tracker.pageViews.contains("/Tab_20_Audio/1"));
		assertTrue(tracker.pageViews.contains("/Tab_101_News/61"));
		assertTrue(tracker.pageViews.contains("/Tab_101_News/104"));

		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		int sessions = tracker.sessionsStarted;
		// Backdating the last track time by 31000 ms between pause and resume stands in for a long
		// absence without sleeping. Resume is then expected to start exactly one more session.
		instrumentation.callActivityOnPause(tabs);
		// 31 s away
		ReflectionHelpers.setStaticField(AnalyticsTracker.class, "lastTrackTime", System.currentTimeMillis() - 31000);
		instrumentation.callActivityOnResume(tabs);
		assertEquals(sessions + 1, tracker.sessionsStarted);
		assertTrue(tracker.sessionStarted);
		instrumentation.callActivityOnDestroy(tabs);
		assertFalse(tracker.sessionStarted);
	}

	/**
	 * Selects the tab by its tag and waits until the inner list has a child at position. It then
	 * clicks that child, passing position as the row id too, and idles 500 so the click's work can
	 * finish.
	 */
	private static void click(TabActivity tabs, String tab, int position) {
		tabs.getTabHost().setCurrentTabByTag(tab);
		AppHost.idleUntil(() -> list(tabs) != null && list(tabs).getChildCount() > position, 10000);
		ListView list = list(tabs);
		list.performItemClick(list.getChildAt(position), position, position);
		AppHost.idle(500);
	}

	/**
	 * The tab's activity is a TabActivityGroup. This gives null until the group has a current
	 * child activity in which to look up the list.
	 */
	private static ListView list(TabActivity tabs) {
		TabActivityGroup group = (TabActivityGroup) tabs.getCurrentActivity();
		return group.getCurrentActivity() == null ? null : (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
	}
}
