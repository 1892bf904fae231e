package com.evlalor.cashew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evlalor.cashew.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHost.server();
	}

	@Test
	public void launchLoadsConfigAndBuildsTabs() {
		Activity activity = AppHost.launch(TabActivity.class);
		assertTrue(activity instanceof TabActivity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabActivity tabs = (TabActivity) activity;
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
		System.out.println(AppHost.visibleTexts(activity.getWindow().getDecorView()));
		assertTrue(tabs.getTabHost().getTabWidget().getTabCount() > 1);
	}
}
