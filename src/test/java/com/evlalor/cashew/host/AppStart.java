package com.evlalor.cashew.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TabHost;

import com.evlalor.cashew.activity.TabActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the content server stand-in, launches the manifest's launcher
 * activity as a new user would, answers its dialogs with Yes, and prints the screen and writes a
 * screenshot; then starts the app a second time, as a user coming back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.server();
		show("First start", AppHost.launch(TabActivity.class), new File("target/screen-first.png"));
		show("Second start", AppHost.launch(TabActivity.class), new File("target/screen-second.png"));
		AppHost.end();
	}

	private static void show(String title, Activity activity, File png) throws Exception {
		for (int i = 0; i < 3; i++) {
			AppHost.idle(300);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("Dialog: " + AppHost.visibleTexts(dialog.getWindow().getDecorView()) + " -> Yes");
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			if (activity instanceof TabActivity) {
				TabHost tabHost = ((TabActivity) activity).getTabHost();
				AppHost.idleUntil(() -> tabHost.getTabWidget().getTabCount() > 1, 10000);
			}
		}
		AppHost.idle(1500);
		System.out.println("== " + title + ": " + activity.getClass().getName());
		for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		AppHost.screenshot(activity, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
