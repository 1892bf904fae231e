/*
 * Robolectric tests drive the Salesforce tab of the app through sign-in, the record list, the
 * details page in a web view, editing, deletion, date and time pickers, contact sync and sign-out.
 * Each test starts with AppHost.server() and a reset of SalesforceSessionManager. The helpers then
 * build on each other: launch confirms the start dialog and waits for the tabs, openTab switches
 * to tab "12" and keeps its group, signIn fills the sign-in screen the app started, signedInList
 * waits for the list, and loaded waits for the details template. The fields tabs and group are set
 * by launch and openTab and read by later helpers, so one of these must run first. DeviceContacts
 * stands in for the device contacts store during the sync test.
 */
package com.evlalor.cashew.item.service.salesforce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.itemlist.AppTabs;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.hillrom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow makes every context share one account store, so accounts() through the tab screen
 * sees the account that the sign-in screen's context added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceAccounts.class)
public class SalesforceTest {
	/**
	 * Set by launch; each later helper reads it.
	 */
	private TabActivity tabs;
	/**
	 * Set by openTab, or directly by tests that use the News tab "101".
	 */
	private TabActivityGroup group;

	@Before
	public void resetSession() throws Exception {
		AppHost.server();
		// Run before every test so that no sign-in state carries over from the previous one.
		SalesforceSessionManager.reset();
	}

	private void launch() {
		tabs = (TabActivity) AppHost.launch(TabActivity.class);
		// Confirms the first dialog shown at start with its positive button; the tab screen then
		// needs up to 10000 ms to show more than one tab.
		click(DialogInterface.BUTTON_POSITIVE);
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
	}

	private Activity openTab() {
		launch();
		// "12" is the tag of the Salesforce tab whose extra config these tests use.
		tabs.getTabHost().setCurrentTabByTag("12");
		AppHost.idle(300);
		group = TabActivityGroup.activeGroups.get("12");
		return group.getCurrentActivity();
	}

	/** The user fills in the sign-in screen the app started, then comes back to the app. */
	private void signIn(String password) {
		// Must run right after the app started its sign-in screen, since it takes the next intent
		// started on the application.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tab screen is paused while the sign-in screen covers it. It is resumed at the end so
		// that the app reacts to the return, as on a device.
		new Instrumentation().callActivityOnPause(tabs);
		ActivityController<? extends Activity> login = AppHost.start(intent);
		// The form is read by child position: 1 is the user name, 2 the password and 3 the button
		// that submits.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.get().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("ann");
		((EditText) form.getChildAt(2)).setText(password);
		form.getChildAt(3).performClick();
		login.pause().stop().destroy();
		new Instrumentation().callActivityOnResume(tabs);
		AppHost.idle(300);
	}

	private ListView signedInList() {
		openTab();
		signIn("secret");
		ListView list = (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
		// Three rows are the three contacts the fixture server returns; the wait is capped at 5000
		// ms.
		AppHost.idleUntil(() -> list.getChildCount() == 3, 5000);
		return list;
	}

	private SalesforceDetailsActivity loaded(String result) {
		SalesforceDetailsActivity details = (SalesforceDetailsActivity) group.getCurrentActivity();
		ShadowWebView web = shadowOf(details.webView);
		// Waits until the details web view has loaded the hybrid template. The shadow web view
		// runs no page, so onPageFinished is called by hand, after which the activity loads its
		// javascript: URL, whose end is compared with result, for example "tm.readMode();".
		AppHost.idleUntil(() -> AppConfig.getHybridTemplate().equals(web.getLastLoadedUrl()), 5000);
		web.getWebViewClient().onPageFinished(details.webView, AppConfig.getHybridTemplate());
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith(result));
		return details;
	}

	/** The page's script calls the bridge on the web view's own thread. */
	private static void fromPage(Runnable script) throws InterruptedException {
		// The bridge call runs on its own thread and is joined; the 500 ms idle then lets any work
		// it posted to the main thread run.
		Thread thread = new Thread(script);
		thread.start();
		thread.join();
		AppHost.idle(500);
	}

	private static String lastScript(SalesforceDetailsActivity details) {
		// The shadow records a javascript: URL passed to loadUrl as the last loaded URL, so this
		// returns the last script sent to the page.
		return shadowOf(details.webView).getLastLoadedUrl();
	}

	private Account[] accounts() {
		return AccountManager.get(tabs).getAccountsByType(tabs.getString(R.string.account_type));
	}

	private static SalesforceDetailsActivity.SalesforceJavascriptInterface page(SalesforceDetailsActivity details) {
		// The bridge object registered under the name "SalesforceActivity".
		return (SalesforceDetailsActivity.SalesforceJavascriptInterface) shadowOf(details.webView).getJavascriptInterface("SalesforceActivity");
	}

	private static AlertDialog dialog() {
		// Cast to AlertDialog; the date and time picker dialogs shown later are AlertDialog
		// subclasses too.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int button) {
		// After the click it idles for 300 ms so that the button's handler and the work it posts
		// finish.
		dialog().getButton(button).performClick();
		AppHost.idle(300);
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void signInAfterFailedOneOpensListOnce() {
		// A wrong password shows the offline panel and starts nothing. Its login button opens
		// sign-in again, and the right password then replaces the sign-in screen with the list.
		Activity screen = openTab();
		assertTrue(screen instanceof SalesforceActivity);
		assertNotNull(AppConfig.getExtraConfig("12").optJSONObject("list"));
		signIn("wrong");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.salesforce_offline).getVisibility());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screen.findViewById(R.id.salesforce_offline_login).performClick();
		signIn("secret");
		assertEquals(1, accounts().length);
		assertTrue(group.getCurrentActivity() instanceof ItemListActivity);
		// No previous activity means the list took the sign-in screen's place in the group instead
		// of stacking on it.
		assertNull(group.getPreviousActivity());
		// Tab "99" has no Salesforce config, so the list link only shows a toast.
		LinkHandler.openUri(group.getCurrentActivity(), "12", "tt://salesforceList/99", null);
		assertEquals(screen.getString(R.string.salesforce_conf_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsLayoutFieldsAndRefreshes() {
		ListView list = signedInList();
		// the text is a relation field, Account.Name
		assertEquals(Arrays.asList("Ann Baker", "Northwind Clinic", "Carl Diaz", "Northwind Clinic",
				"Eva Fischer", "Riverside Labs"), AppHost.visibleTexts(list));
		// Only the first contact has a picture, so only its row shows the border.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.picture_border).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.picture_border).getVisibility());
		// Renames Carl Diaz, record 003000000000002, on the server; menu item 0 then refreshes the
		// list, and the new name must appear within 5000 ms.
		SalesforceSessionManager.getInstance().saveRecord("tt://salesforceDetails/12/003000000000002",
				Collections.<String, Object>singletonMap("LastName", "Dias"));
		group.getCurrentActivity().onOptionsItemSelected(new RoboMenuItem(0));
		assertTrue(AppHost.idleUntil(() -> AppHost.visibleTexts(list).contains("Carl Dias"), 5000));
	}

	@Test
	public void detailsFillTemplateAndAlertAndMissingRecordSaysSo() {
		ListView list = signedInList();
		// Opens Ann Baker's record; the page gets the fields through tm.populate and then read
		// mode.
		list.performItemClick(list.getChildAt(0), 0, 0);
		SalesforceDetailsActivity details = loaded("tm.readMode();");
		assertTrue(lastScript(details).contains("tm.populate({"));
		assertTrue(lastScript(details).contains("\"Email\":\"ann.baker@example.com\""));
		assertTrue(lastScript(details).contains("\"Account\":{"));
		boolean[] confirmed = {false};
		// The alert's JsResult callback sets the flag once the dialog's neutral button is clicked.
		shadowOf(details.webView).getWebChromeClient().onJsAlert(details.webView, "", "Saved", new JsResult(r -> confirmed[0] = true));
		assertEquals("Saved", shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(confirmed[0]);
		// Record 003000000000999 does not exist. The test waits for a dialog other than the alert
		// and expects the login_error message.
		LinkHandler.openUri(details, "12", "tt://salesforceDetails/12/003000000000999", null);
		AlertDialog alert = dialog();
		AppHost.idleUntil(() -> dialog() != alert, 5000);
		assertEquals(details.getString(R.string.login_error), shadowOf(dialog()).getMessage().toString());
	}

	/** Record links of a tab without Salesforce config, of one without a details section, and of one whose object the org lacks. */
	@Test
	public void recordWithoutUsableDetailsConfigSaysSo() throws Exception {
		signedInList();
		// Tab "98" has a list section but no details section; tab "97" has details for Lead.
		AppConfig.putExtraConfig("98", new JSONObject("{\"list\": {\"layout\": \"list\", \"object\": \"Contact\", \"fields\": []}}"));
		AppConfig.putExtraConfig("97", new JSONObject("{\"details\": {\"object\": \"Lead\", \"fields\": [{\"name\": \"Name\"}]}}"));
		// Tabs 99, 98 and 97 in turn. Each round keeps the dialog shown at that point and waits
		// for a new one, so a dialog left over from the previous round does not count.
		for (String tab : Arrays.asList("99", "98", "97")) {
			AlertDialog shown = dialog();
			LinkHandler.openUri(group.getCurrentActivity(), "12", "tt://salesforceDetails/" + tab + "/00Q000000000001", null);
			assertTrue(tab, AppHost.idleUntil(() -> dialog() != shown, 5000));
			assertEquals(tabs.getString(R.string.login_error), shadowOf(dialog()).getMessage().toString());
		}
		// A save with an empty record id on a tab without config returns null, and a delete on
		// that tab returns false.
		assertNull(SalesforceSessionManager.getInstance().saveRecord("tt://salesforceDetails/99/",
				Collections.<String, Object>singletonMap("LastName", "Grant")));
		assertFalse(SalesforceSessionManager.getInstance().deleteRecord("tt://salesforceDetails/99/003000000000001"));
	}

	@Test
	public void newRecordIsCreatedThenUpdatedAndNoChangeGoesBackToReadMode() throws Exception {
		signedInList();
		ViewGroup header = (ViewGroup) tabs.findViewById(R.id.header_buttons_layout);
		((ImageButton) header.getChildAt(header.getChildCount() - 1)).performClick();
		SalesforceDetailsActivity details = loaded("tm.writeMode();");
		SalesforceDetailsActivity.SalesforceJavascriptInterface page = page(details);
		// Edit asks the page for its modified fields, and the page answers through the bridge's
		// getModifiedFields.
		details.editButton.performClick();
		assertTrue(lastScript(details).contains("getModifiedFields(tm.getModifiedFields())"));
		fromPage(() -> page.getModifiedFields("{\"modifiedFields\":{\"FirstName\":\"Dora\",\"LastName\":\"Evans\"}}"));
		AppHost.idleUntil(() -> details.editButton.getText().equals("Edit"), 5000);
		// The first save creates the contact, and the activity's uri now holds the new id
		// 003000000000100.
		assertEquals("tt://salesforceDetails/12/003000000000100", details.uri);
		assertEquals("javascript:tm.saveCells();tm.readMode();", lastScript(details));

		// A second edit only switches the page to write mode, and the next save updates the same
		// record.
		details.editButton.performClick();
		assertEquals("javascript:tm.writeMode();", lastScript(details));
		fromPage(() -> page.getModifiedFields("{\"modifiedFields\":{\"Email\":\"dora@example.com\"}}"));
		AppHost.idleUntil(() -> details.editButton.getText().equals("Edit"), 5000);
		// Queries the server to check that both saves reached record 003000000000100.
		JSONObject saved = SalesforceSessionManager.getInstance().sendQuery(
				"SELECT Name, Email FROM Contact WHERE Id = '003000000000100'").asJSONObject().getJSONArray("records").getJSONObject(0);
		assertEquals("Dora Evans", saved.getString("Name"));
		assertEquals("dora@example.com", saved.getString("Email"));

		details.editButton.performClick();
		// With no modified fields nothing is saved: the button reads Edit again at once, and the
		// page goes back to read mode.
		fromPage(() -> page.getModifiedFields("{\"modifiedFields\":{}}"));
		assertEquals("Edit", details.editButton.getText().toString());
		assertEquals("javascript:tm.readMode();", lastScript(details));
	}

	@Test
	public void deleteAsksThenDeletesOrKeeps() {
		ListView list = signedInList();
		list.performItemClick(list.getChildAt(0), 0, 0);
		SalesforceDetailsActivity details = loaded("tm.readMode();");
		shadowOf(details.webView).getWebViewClient().shouldOverrideUrlLoading(details.webView, "tt://deleteCurrentEntry");
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(details.isFinishing());
		shadowOf(details.webView).getWebViewClient().shouldOverrideUrlLoading(details.webView, "tt://deleteCurrentEntry");
		assertEquals(details.getString(R.string.remove_confirmation), shadowOf(dialog()).getTitle().toString());
		// Confirming finishes the details screen, and the list drops to two rows.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.idleUntil(details::isFinishing, 5000));
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 2, 5000));
	}

	@Test
	public void pickersPutPickedValueIntoPage() throws Exception {
		ListView list = signedInList();
		list.performItemClick(list.getChildAt(0), 0, 0);
		SalesforceDetailsActivity details = loaded("tm.readMode();");
		SalesforceDetailsActivity.SalesforceJavascriptInterface page = page(details);
		// The date picker opens with the page's value. updateDate takes a zero-based month, so
		// (1976, 0, 2) is written back as '1976-01-02'.
		fromPage(() -> page.pickDate("Birthdate", "1975-03-14"));
		((DatePickerDialog) dialog()).updateDate(1976, 0, 2);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:tm.SalesforceActivityElem.val('1976-01-02');", lastScript(details));
		// An empty start value still opens the time picker. 9 and 5 come back zero-padded as
		// '09:05'.
		fromPage(() -> page.pickTime("Time", ""));
		((TimePickerDialog) dialog()).updateTime(9, 5);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:tm.SalesforceActivityElem.val('09:05');", lastScript(details));
		// The date-and-time pick shows a date dialog, then a time dialog. Confirming both
		// unchanged returns the start value.
		fromPage(() -> page.pickDateTime("When", "2020-05-06 07:08"));
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:tm.SalesforceActivityElem.val('2020-05-06 07:08');", lastScript(details));
	}

	@Test
	public void syncOfferedAfterSignInAndAdapterSyncsContacts() throws Exception {
		signedInList();
		((CheckBox) dialog().findViewById(R.id.sync_auto)).setChecked(true);
		click(DialogInterface.BUTTON_POSITIVE);
		String authority = tabs.getString(R.string.content_authority);
		Account account = accounts()[0];
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		assertEquals(3600, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);

		// A contact without a first name; the device holds one of the others and one the user deleted;
		// the system runs the adapter.
		SalesforceSessionManager.getInstance().saveRecord("tt://salesforceDetails/12/", Collections.<String, Object>singletonMap("LastName", "Grant"));
		// DeviceContacts is registered under the app's content authority, so the adapter writes
		// into its in-memory tables.
		DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, authority);
		// Row 1 already holds Ann Baker, whose sync1 is last name then first name. Row 2 is marked
		// deleted and matches no server contact.
		contacts.db.execSQL("INSERT INTO raw_contacts (_id, sync1, deleted) VALUES (1, 'Baker Ann', 0), (2, 'Old Friend', 1)");
		contacts.db.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1) VALUES (1, 'vnd.android.cursor.item/email_v2', 'old@example.com')");
		Intent bind = new Intent("android.content.SyncAdapter");
		// Binds the adapter service as the system would, through the sync adapter action, and
		// wraps the binder.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
				Robolectric.buildService(SalesforceContactsSyncAdapterService.class, bind).create().get().onBind(bind));
		CountDownLatch finished = new CountDownLatch(1);
		// startSync is called with the system uid as the calling uid, as from the sync manager.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		adapter.startSync(new ISyncContext.Stub() {
			public void sendHeartbeat() {}
			public void onFinished(SyncResult result) { finished.countDown(); }
		}, authority, account, new Bundle());
		// The sync context's onFinished releases the latch; the test waits up to 10 seconds.
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// Old Friend is gone, Ann Baker is kept and the other contacts are added. Grant, who has
		// no first name, gets no trailing name part.
		assertEquals("Baker Ann,Diaz Carl,Fischer Eva,Grant", rows(contacts, "SELECT group_concat(sync1) FROM raw_contacts"));
		// Grant's name row holds an empty string, not null, in data2.
		assertEquals("", rows(contacts, "SELECT data2 FROM data WHERE data3 = 'Grant'"));
		// Ann Baker's old email on the device is replaced by the one from the server.
		assertEquals("ann.baker@example.com", rows(contacts, "SELECT data1 FROM data WHERE raw_contact_id = 1 AND mimetype LIKE '%email%'"));
	}

	private static String rows(DeviceContacts contacts, String sql) {
		// Returns the first column of the first row; the query must return at least one row.
		// try-with-resources closes the cursor.
		try (Cursor cursor = contacts.db.rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	@Test
	public void signOutFromListAndDetailsReturnsToSignIn() {
		signedInList();
		// Menu item 3 of the list signs out. The group goes back to the sign-in screen, a toast
		// confirms, and the account is removed.
		group.getCurrentActivity().onOptionsItemSelected(new RoboMenuItem(3));
		AppHost.idle(300);
		assertTrue(group.getCurrentActivity() instanceof SalesforceActivity);
		assertEquals(tabs.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast());
		assertEquals(0, accounts().length);

		// Signed in again, a News item links to a record: its sign-out opens the sign-in screen there.
		signIn("secret");
		TabActivityGroup news = TabActivityGroup.activeGroups.get("101");
		LinkHandler.openUri(news.getCurrentActivity(), "101", "tt://salesforceDetails/12/003000000000001", null);
		// In the details screen, opened from the News tab, sign-out is menu item 1. It puts the
		// sign-in screen into the News group, not into tab "12".
		news.getCurrentActivity().onOptionsItemSelected(new RoboMenuItem(1));
		AppHost.idle(300);
		assertTrue(news.getCurrentActivity() instanceof SalesforceActivity);
	}

	/** A record link in a News list, on a first start and again after a sign-out: sign-in, then the record. */
	@Test
	public void recordLinkBeforeSignInAsksToSignInThenShowsTheRecord() {
		// An exception on any thread is collected through the default handler instead of ending
		// the run. The list is checked at the end, and the device's handler is restored in
		// finally.
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			launch();
			group = TabActivityGroup.activeGroups.get("101");
			AppTabs.click(AppTabs.top(tabs), "Archive");
			Activity archive = AppTabs.top(tabs);
			for (int round = 0; round < 2; round++) {
				while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
				// "Our buyer" in the Archive list links to Ann Baker's record, which needs sign-in
				// first.
				AppTabs.click(archive, "Our buyer");
				assertTrue(group.getCurrentActivity() instanceof SalesforceActivity);
				signIn("secret");
				SalesforceDetailsActivity details = loaded("tm.readMode();");
				assertTrue(lastScript(details).contains("\"LastName\":\"Baker\""));
				// Signs out from the record and goes back. The second round checks that the link
				// asks for sign-in again.
				details.onOptionsItemSelected(new RoboMenuItem(1));
				AppHost.idle(300);
				group.onBackPressed();
				assertEquals(archive, group.getCurrentActivity());
			}
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(device);
		}
	}

	/** Host part: the device's contacts store (raw contacts and their data rows). */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Opened by onCreate as an in-memory database; the tests read it directly.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The columns the sync adapter reads and writes on raw contacts and their data rows.
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name, account_type, sync1, deleted INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2, data3)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The first path segment of the uri names the table.
			return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the uri with the new row id appended.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// A uri with a second path segment deletes only the row with that id and ignores the
			// selection.
			return db.delete(uri.getPathSegments().get(0), uri.getPathSegments().size() > 1 ? "_id = " + ContentUris.parseId(uri) : selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates are ignored, and 0 rows are reported.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
