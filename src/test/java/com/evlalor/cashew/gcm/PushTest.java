/*
 * Tests push opt-in, opt-out and message display against the content server that AppHost runs.
 * Each test launches the app through AppHost, answers its first-start dialog, then runs by hand
 * the GCMIntentService the app started, because Robolectric only records a started service and
 * never runs it. Registration, unregistration and the notification all finish on other threads or
 * later looper turns, so every check waits in AppHost.idleUntil. setUp clears DeviceRegistrar's
 * static instance so the registrar is rebuilt for this test's application, and end() tears down
 * activities, background work and the server.
 */
package com.evlalor.cashew.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.util.DeviceRegistrar;
import com.evlalor.hillrom.R;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

/** Push opt-in and opt-out on the content server, and a push message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * JUnit makes a new instance per test, so this is always the application Robolectric built for
	 * the running test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// Started on first call; end() stops it, so each test gets a server with empty tokens and
		// devices maps.
		server = AppHost.server();
		// a singleton of an earlier test's application
		ReflectionHelpers.setStaticField(DeviceRegistrar.class, "instance", null);
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void optInRegistersDeviceAndToken() {
		firstStart(DialogInterface.BUTTON_POSITIVE);
		runStartedService();
		// Registration runs off the main thread; the flag turns true only after the server has
		// accepted the token, within five seconds.
		assertTrue(AppHost.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(app), 5000));
		String device = DeviceRegistrar.getInfo(app).deviceId;
		// The server keys tokens by device id, and the stored token must be the one GCM handed the
		// app.
		assertEquals(GCMRegistrar.getRegistrationId(app), server.tokens.get(device));
		assertTrue(server.devices.containsKey(device));
	}

	@Test
	public void optionOffUnregistersToken() {
		firstStart(DialogInterface.BUTTON_POSITIVE);
		runStartedService();
		assertTrue(AppHost.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(app), 5000));
		String device = DeviceRegistrar.getInfo(app).deviceId;
		// the option turned off, then the app started again
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("option_notification", false).commit();
		AppHost.launch(TabActivity.class);
		runStartedService();
		// Unregistering reaches the server asynchronously, so wait for the token to leave its map
		// rather than checking once.
		assertTrue(AppHost.idleUntil(() -> !server.tokens.containsKey(device), 5000));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void messageShowsNotificationOpeningTabs() {
		// sent as the push service sends it, holding the permission the receiver asks of senders
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		// The category is the package name, as a GCM message addressed to this app carries; the
		// text travels in the "message" extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Spring fair opens today"));
		runStartedService();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear; a second would mean the message was handled twice.
		assertTrue(AppHost.idleUntil(() -> shadowOf(manager).size() == 1, 5000));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.ic_status, notification.icon);
		assertEquals("Spring fair opens today", notification.tickerText.toString());
		assertEquals("Hillrom", notification.extras.getString(Notification.EXTRA_TITLE));
		// The saved intent is what the notification's PendingIntent wraps, so this is what a tap
		// would start.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TabActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Spring fair opens today", open.getStringExtra("notificationMessage"));
	}

	/**
	 * Expects a dialog to be showing after launch; the answer is a DialogInterface button
	 * constant.
	 */
	private static void firstStart(int answer) {
		AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
	}

	/** Runs the service the app's code started, as Android would. */
	private void runStartedService() {
		// getNextStartedService also removes the intent, so each call runs the next service start
		// in order.
		assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000));
		Intent intent = shadowOf(app).getNextStartedService();
		// Flags 0 and start id 1, as for a first plain start.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}
}
