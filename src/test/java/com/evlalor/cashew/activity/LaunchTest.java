/*
 * Robolectric tests of the first launch against AppHost's local content server. One test allows
 * notifications and checks that the configuration loads and the tab bar fills. The other stops the
 * server, declines, and waits for the download error dialog. AppHost.end runs after each test.
 */
package com.evlalor.cashew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.hillrom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** A new user's start: screen size measured, notifications allowed, config loaded, tabs built. */
	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void launchLoadsConfigAndBuildsTabs() throws Exception {
		AppHost.server();
		TabActivity activity = (TabActivity) AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabHost tabHost = activity.getTabHost();
		// This waits up to 15 seconds for the twelve tabs that the served configuration defines.
		assertTrue(AppHost.idleUntil(() -> tabHost.getTabWidget().getTabCount() == 12, 15000));

		assertEquals("849", AppConfig.getAppId());
		assertEquals("101", tabHost.getCurrentTabTag());
		assertEquals("Latest news", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		assertTrue(AppHost.visibleTexts(tabHost.getTabWidget()).contains("Contacts"));
	}

	/** Without the content server the app says so instead of staying on the splash screen. */
	@Test
	public void launchWithoutServerShowsError() throws Exception {
		AppHost.stopServer();
		TabActivity activity = (TabActivity) AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.idleUntil(() -> AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(activity.getString(R.string.downloading_error)), 15000));
	}
}
