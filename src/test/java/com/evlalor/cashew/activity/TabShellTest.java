/*
 * Robolectric tests of TabActivity's shell, each launching the app against AppHost's local server.
 * They cover per-tab headers and backgrounds, each tab's activity stack and Back, the menu key on
 * an empty tab, a push message shown once, and the landscape header after rotation. The static
 * helpers launch, click, key and selectTab drive the UI and then idle so posted work runs;
 * OfflineDownloadTest reuses launch and click. The expected sizes, titles and colours come from
 * the served configuration and its images.
 */
package com.evlalor.cashew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.cashew.gcm.GCMIntentService;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.hillrom.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The tab shell's jobs, run from the launch as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class TabShellTest {

	@Before
	public void startServer() throws Exception {
		AppHost.server();
	}

	/** Launches the app, allows notifications and answers the offline dialog with the given button. */
	static TabActivity launch(int offlineButton) {
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		// The first dialog is the notification prompt; the second one, shown once the tabs exist,
		// is the offline dump offer.
		click(DialogInterface.BUTTON_POSITIVE);
		// More than one tab means setupTabs has run after the configuration loaded.
		assertTrue(AppHost.idleUntil(() -> tabs.getTabWidget().getTabCount() > 1, 20000));
		click(offlineButton);
		return tabs;
	}

	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling lets the click's posted work run and any next dialog appear before the caller
		// checks.
		AppHost.idle(300);
	}

	static void key(Activity activity, int code) {
		View decor = activity.getWindow().getDecorView();
		// A down event and an up event go through the decor view, the way a real key press reaches
		// the front window.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHost.idle(500);
	}

	static TabActivityGroup selectTab(TabActivity tabs, int index) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
		AppHost.idle(500);
		// Each tab's content is expected to be a TabActivityGroup, so this cast fails for any
		// other activity.
		return (TabActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void switchingTabsAppliesEachTabsHeaderAndBackground() {
		TabActivity tabs = launch(DialogInterface.BUTTON_NEGATIVE);
		TextView title = tabs.findViewById(R.id.header_title);
		ImageView image = tabs.findViewById(R.id.header_image);
		View background = tabs.findViewById(android.R.id.tabhost);
		assertEquals("Latest news", title.getText().toString());
		// The portrait header image is 320 pixels wide, while the rotation test expects 480 in
		// landscape.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(background.getBackground() instanceof BitmapDrawable);
		// The content area must be taller than the header image, so the header does not take the
		// whole tab.
		assertTrue(tabs.findViewById(android.R.id.tabcontent).getHeight() > image.getHeight());

		selectTab(tabs, 7);
		assertEquals("From the blog", title.getText().toString());
		// Tab 7's header background is a layer drawable with a plain colour as its bottom layer.
		LayerDrawable header = (LayerDrawable) tabs.findViewById(R.id.header_layout).getBackground();
		assertEquals(0xFFCC6600, ((ColorDrawable) header.getDrawable(0)).getColor());
		// Tab 7 has no header image, so the image left from tab 0 must be cleared.
		assertNull(image.getDrawable());
		assertEquals(0xFFF2F2F2, ((ColorDrawable) background.getBackground()).getColor());

		selectTab(tabs, 1);
		assertEquals(0xCCFFFFFF, ((ColorDrawable) background.getBackground()).getColor());
		selectTab(tabs, 6);
		// Tab 6's header title is shown empty, not carried over from the previous tab.
		assertEquals("", title.getText().toString());
	}

	@Test
	public void linksPushOnTheTabsStackAndBackPops() {
		// a touch screen: a tap leaves no view focused
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		TabActivity tabs = launch(DialogInterface.BUTTON_NEGATIVE);
		TabActivityGroup group = (TabActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		Activity first = group.getCurrentActivity();
		List<String> pages = GoogleAnalyticsTracker.getInstance().pageViews;
		ListView list = first.findViewById(android.R.id.list);
		// Clicking position 5 of the first list pushes a new activity onto the tab's group.
		list.performItemClick(null, 5, list.getItemIdAtPosition(5));
		AppHost.idle(500);
		assertEquals(first, group.getPreviousActivity());
		// The pushed page is tracked as the tab's path followed by the link id.
		assertEquals("/Tab_101_News/104", pages.get(pages.size() - 1));

		// Android hands Back to the window in front, the tab shell's: it pops the pushed list, also
		// after switching tabs and back.
		key(tabs, KeyEvent.KEYCODE_BACK);
		assertPopped(tabs, group, first);
		// The test pushes again and switches tabs away and back, so the stack must survive the
		// switch.
		list.performItemClick(null, 5, list.getItemIdAtPosition(5));
		selectTab(tabs, 1);
		selectTab(tabs, 0);
		key(tabs, KeyEvent.KEYCODE_BACK);
		assertPopped(tabs, group, first);
		// After the pop, the tab's own page is the last one tracked.
		assertEquals("/Tab_101_News", pages.get(pages.size() - 1));
		key(tabs, KeyEvent.KEYCODE_BACK);
		// Back with nothing pushed finishes the tab activity.
		assertTrue(tabs.isFinishing());

		// Twelve tabs: the width listener gives every indicator the same width.
		for (int t = 0; t < tabs.getTabWidget().getTabCount(); t++) {
			// Twelve indicators of 70 pixels make a bar 840 pixels wide.
			assertEquals(70, tabs.getTabWidget().getChildTabViewAt(t).getWidth());
		}
	}

	private static void assertPopped(TabActivity tabs, TabActivityGroup group, Activity first) {
		assertEquals(first, group.getCurrentActivity());
		assertNull(group.getPreviousActivity());
		// isShown checks that the first list is visible again, not only current.
		assertTrue(first.findViewById(android.R.id.list).isShown());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void menuOnATabWithoutChildDoesNotCrash() {
		TabActivity tabs = launch(DialogInterface.BUTTON_NEGATIVE);
		TabActivityGroup photos = selectTab(tabs, 3);
		// Tab 3's group has no child activity, and the test passes as long as the menu key does
		// not throw.
		assertNull(photos.getCurrentActivity());
		key(photos, KeyEvent.KEYCODE_MENU);
	}

	@Test
	public void openedPushMessageShowsOnce() {
		launch(DialogInterface.BUTTON_NEGATIVE);
		// This is a GCM receive intent carrying a message extra, handled directly by the intent
		// service.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Sale starts today");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 is the push notification, and its content intent is the one that opens
		// the app.
		Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();

		ActivityController<? extends Activity> controller = AppHost.start(open);
		// The activity goes through a pause and resume after it starts, and the message must still
		// appear in exactly one dialog.
		controller.pause().resume();
		AppHost.idle(300);
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("Sale starts today")) {
				shown++;
			}
		}
		assertEquals(1, shown);
	}

	@Test
	public void rotationAppliesTheLandscapeHeaderAndBackground() {
		TabActivity first = launch(DialogInterface.BUTTON_NEGATIVE);
		// The configuration enables rotation, so NotificationSyncTask requested sensor orientation
		// on this first launch.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, first.getRequestedOrientation());

		// The user comes back and turns the device.
		ActivityController<? extends Activity> controller = AppHost.start(first.getIntent());
		TabActivity tabs = (TabActivity) controller.get();
		assertTrue(AppHost.idleUntil(() -> tabs.getTabWidget().getTabCount() > 1, 20000));
		// +land switches the resource qualifiers to landscape before the configuration change is
		// delivered.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		AppHost.idle(300);
		ImageView image = tabs.findViewById(R.id.header_image);
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The tab host's landscape background image is 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) tabs.getTabHost().getBackground()).getBitmap().getWidth());
	}
}
