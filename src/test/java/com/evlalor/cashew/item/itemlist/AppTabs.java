/*
 * Shared by the list tests to drive the app as a user would. launch starts the tab screen and
 * turns down its start dialogs; top finds the screen showing in the current tab and waits for its
 * list to load; open switches tab and returns that screen; click taps the row whose JSON item has
 * the given title. Each tab holds a TabActivityGroup whose current child is an ItemListActivity,
 * whose adapter items are JSONObjects. started and dialogMessage read, as text, what the app last
 * started or showed.
 */
package com.evlalor.cashew.item.itemlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.host.AppHost;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the app answering its start dialogs with No, opens tabs and list rows as a user would. */
public final class AppTabs {
	public static TabActivity launch() {
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		// Each round answers at most one showing dialog, so up to three start dialogs in a row are
		// turned down.
		for (int i = 0; i < 3; i++) {
			AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
			AppHost.idle(300);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		}
		return tabs;
	}

	/** The top screen of the current tab, once a list there has loaded. */
	public static Activity top(TabActivity tabs) {
		AppHost.idle(300);
		// The tab's activity is a group; the screen the user sees is the group's current child.
		Activity top = ((TabActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
		if (top instanceof ItemListActivity) {
			ItemListActivity list = (ItemListActivity) top;
			// A list counts as loaded once it has rows or shows its no-data view, so an empty
			// result also ends the wait.
			AppHost.idleUntil(() -> list.adapter.getCount() > 0 || list.noDataView.getVisibility() == View.VISIBLE, 10000);
			AppHost.idle(500);
		}
		return top;
	}

	public static Activity open(TabActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		return top(tabs);
	}

	public static void click(Activity activity, String title) {
		ItemListActivity list = (ItemListActivity) activity;
		for (int i = 0; i < list.adapter.getCount(); i++) {
			// optString gives an empty string when an item has no title, so such a row never
			// matches a given title.
			if (title.equals(((JSONObject) list.adapter.getItem(i)).optString("title"))) {
				// The view is null; the list's click listener gets only the position and id.
				list.list.performItemClick(null, i, list.adapter.getItemId(i));
				AppHost.idle(300);
				return;
			}
		}
		// No row with that title was found, so the test fails here with the title named.
		throw new AssertionError("no row " + title);
	}

	public static String texts(Activity activity) {
		return AppHost.visibleTexts(activity.getWindow().getDecorView()).toString();
	}

	/** Action and data of the next activity the app started, or "null". */
	public static String started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Reading the intent also removes it, so each call reports the next start.
		return intent == null ? "null" : intent.getAction() + " " + intent.getDataString();
	}

	public static String dialogMessage() {
		// String.valueOf turns a missing message into "null", which no expected message equals.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
