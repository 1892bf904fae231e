/*
 * Robolectric tests of the offline download offered after launch. Answering yes must fill the
 * cache, store the last-modified date and end with the done notification, and a later launch must
 * open no new offer dialog. If the server stops before a dump, the error notification must appear
 * and no date may be stored. Both tests use the local server started in setUp, notification 1, and
 * the app's own preferences file.
 */
package com.evlalor.cashew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.hillrom.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The offline download offered after the launch, and its end when the server goes away. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same file NotificationSyncTask writes, named after the package and opened with
	 * mode 0, which is private.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

	@Before
	public void setUp() throws Exception {
		AppHost.server();
	}

	private String notificationText() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 holds the offline dump's text, and the helper returns null when nothing is posted
		// under it.
		Notification notification = shadowOf(manager).getNotification(1);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void yesCachesTheAppAndStoresTheDate() {
		TabShellTest.launch(DialogInterface.BUTTON_POSITIVE);
		// This waits up to 30 seconds for the stored date that the finished dump leaves.
		assertTrue(AppHost.idleUntil(() -> prefs.contains("app_last_modified_date"), 30000));
		assertEquals(app.getString(R.string.offline_dump_notification_end), notificationText());
		// The list of link 104 is stored under the key that BitmapCache.getCacheKey builds for it.
		assertNotNull(BitmapCache.getJson("item_104.json"));
		assertTrue(new File(BitmapCache.cacheDir.getDirectory(), "sample.pdf").isFile());

		// Back again: the content is current, so no dialog.
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		assertTrue(AppHost.idleUntil(() -> tabs.getTabWidget().getTabCount() > 1, 20000));
		AppHost.idle(300);
		// The latest dialog is still the one from the first launch; since it is no longer showing,
		// no new offer was opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverGoneEndsWithTheErrorNotification() {
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		// This allows notifications and leaves the offline offer open until the server is gone.
		TabShellTest.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.idleUntil(() -> tabs.getTabWidget().getTabCount() > 1, 20000));
		AppHost.stopServer();
		// With the server stopped, answering yes starts a dump that cannot fetch anything.
		TabShellTest.click(DialogInterface.BUTTON_POSITIVE);
		String error = app.getString(R.string.offline_dump_notification_error);
		assertTrue(AppHost.idleUntil(() -> error.equals(notificationText()), 20000));
		// The failed dump leaves no date behind.
		assertFalse(prefs.contains("app_last_modified_date"));
	}
}
