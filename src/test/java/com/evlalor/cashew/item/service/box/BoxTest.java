/*
 * Runs the Box tab, tag 11, of the tab app under Robolectric as a user would: sign-in through
 * BoxAuthentication, browsing, opening files, offline copies, renaming, sharing, comments and
 * sign-out. openBoxTab clears BoxService's token and busy flag, launches TabActivity, accepts the
 * first dialog and switches to tab 11. signIn fills in the authentication screen, hands its result
 * to the group the way Android would, and returns whatever the group then shows. Rows are found by
 * name through the JSON objects behind the list, and row actions are picked from a long-press menu
 * by their string resource.
 */
package com.evlalor.cashew.item.service.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.box.androidlib.Box;
import com.box.androidlib.activities.BoxAuthentication;
import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.hillrom.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Box tab of the sample app, run as a user would, on the Box stand-in's sample tree. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	/**
	 * Root activity; started-for-result intents are read from it, while results are delivered to
	 * the group.
	 */
	TabActivity tabs;
	TabActivityGroup group;

	@Before
	public void openBoxTab() throws Exception {
		AppHost.server();
		// Reset before launch so that a token or busy flag left by an earlier test cannot skip or
		// block the sign-in.
		BoxService.getInstance().authToken = null;
		BoxService.getInstance().busy = false;
		tabs = (TabActivity) AppHost.launch(TabActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
		tabs.getTabHost().setCurrentTabByTag("11");
		// Gives the tab's first screen 300 ms to start before the group is looked up.
		AppHost.idle(300);
		group = TabActivityGroup.activeGroups.get("11");
	}

	/** Answers the sign-in screen the Box screen started (null e-mail: Back) and hands its result back as Android does. */
	Activity signIn(String email, String password) {
		// Null if the app asked for no sign-in, which makes the lines below fail.
		Intent request = signInAsked();
		Instrumentation device = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Pausing the tab activity now and resuming it after the result matches how Android
		// handles another screen covering it.
		device.callActivityOnPause(tabs);
		// Starts the authentication activity from the captured intent, so it runs with the extras
		// the app sent.
		Activity auth = AppHost.start(request).get();
		if (email == null) {
			auth.onBackPressed();
		} else {
			// The form's children are taken by index: 1 is the e-mail field, 2 the password, 3 the
			// submit button.
			ViewGroup form = (ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
			((EditText) form.getChildAt(1)).setText(email);
			((EditText) form.getChildAt(2)).setText(password);
			form.getChildAt(3).performClick();
		}
		// The result goes to the group, the activity that asked, with the code and data the
		// sign-in screen set; Back leaves the code at cancelled.
		shadowOf((Activity) group).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		device.callActivityOnResume(tabs);
		AppHost.idle(500);
		// On success this is the file list; otherwise it is still the Box screen.
		return group.getCurrentActivity();
	}

	/** The sign-in screen the app asked for since the last call, or null. */
	Intent signInAsked() {
		// Drains every started-for-result intent recorded so far and skips the others, so a later
		// call sees only newer requests.
		for (IntentForResult next; (next = shadowOf((Activity) tabs).getNextStartedActivityForResult()) != null; ) {
			if (next.intent.getComponent().getClassName().equals(BoxAuthentication.class.getName())) {
				return next.intent;
			}
		}
		return null;
	}

	List<String> texts() {
		return AppHost.visibleTexts(group.getCurrentActivity().getWindow().getDecorView());
	}

	ListView listView() {
		return (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
	}

	/**
	 * Matches a file, folder or comment by its name field; returns -1 when no row has that name.
	 */
	int position(String name) {
		for (int i = 0; i < listView().getCount(); i++) {
			JSONObject item = (JSONObject) listView().getItemAtPosition(i);
			if (Arrays.asList(item.optString("mFileName"), item.optString("mFolderName"), item.optString("mMessage")).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	JSONObject row(String name) {
		// Null when the name is absent, which tests use to check that a row was deleted.
		return position(name) < 0 ? null : (JSONObject) listView().getItemAtPosition(position(name));
	}

	View rowView(String name) {
		// Turns the adapter position into a child index; the result is null when the row is off
		// screen.
		return listView().getChildAt(position(name) - listView().getFirstVisiblePosition());
	}

	void click(String name) {
		// Passes 0 as the id; the 500 ms idle lets the click's request and any screen change
		// finish.
		listView().performItemClick(rowView(name), position(name), 0);
		AppHost.idle(500);
	}

	/** Long-presses the row and picks the action from its menu. */
	void act(String name, int action) {
		listView().getOnItemLongClickListener().onItemLongClick(listView(), rowView(name), position(name), 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The action is found by its label among the menu's items; a missing label gives index -1.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(tabs.getString(action)));
		AppHost.idle(500);
	}

	/** Types into the latest text dialog and presses OK. */
	void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
		// OK runs the dialog's action, and the 500 ms idle lets its request finish.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
	}

	String latestDialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void signInOpensTheListOnce() {
		// A successful sign-in replaces the Box screen: the list has no previous activity and no
		// second sign-in is requested.
		assertTrue(signIn("ann@example.com", "secret") instanceof ItemListActivity);
		assertNull(group.getPreviousActivity());
		assertNull(signInAsked());
		assertTrue(texts().containsAll(Arrays.asList("Documents", "Projects", "Welcome.txt")));
	}

	@Test
	public void wrongSignInShowsLoginButtonAndCancelLetsTheUserLeave() {
		Activity box = signIn("ann@example.com", "wrong");
		// A failed sign-in leaves only the login button on screen and does not ask again by
		// itself.
		assertEquals(Arrays.asList("Log in"), texts());
		assertNull(signInAsked());
		box.findViewById(R.id.box_offline_login).performClick();
		// Back from the sign-in screen keeps the Box screen with its login button.
		assertTrue(signIn(null, null) instanceof BoxActivity);
		assertEquals(Arrays.asList("Log in"), texts());
		assertNull(signInAsked());
		group.onBackPressed();
		// Back on the group finishes the whole tab activity.
		assertTrue(tabs.isFinishing());
	}

	/** The account lookup of a sign-in fails for want of a network: the login button is there to try again. */
	@Test
	public void accountLookupErrorShowsLoginButton() {
		BoxActivity box = (BoxActivity) group.getCurrentActivity();
		// Drains the sign-in request made at launch, so the later check sees only the one the
		// button makes.
		signInAsked();
		// The handler receives the network error directly instead of through a real lookup.
		new AccountInfoHandler(BoxService.getInstance(), "token", box, box).onIOException(new IOException("Network is unreachable"));
		assertEquals(Arrays.asList("Log in"), texts());
		box.findViewById(R.id.box_offline_login).performClick();
		assertNotNull(signInAsked());
	}

	@Test
	public void browseOpensAFolder() {
		signIn("ann@example.com", "secret");
		List<String> texts = texts();
		// Each row's texts follow its name: a detail line ending in a file count or a size, then
		// for the file one more text, here 1.
		assertTrue(texts.get(texts.indexOf("Documents") + 1).endsWith("| 2 files"));
		assertTrue(texts.get(texts.indexOf("Welcome.txt") + 1).endsWith("| 0 kb"));
		assertEquals("1", texts.get(texts.indexOf("Welcome.txt") + 2));
		click("Documents");
		assertTrue(texts().containsAll(Arrays.asList("Contacts.csv", "Meeting notes.txt")));
	}

	@Test
	public void openFileDownloadsThenOpensByType() throws Exception {
		signIn("ann@example.com", "secret");
		click("Welcome.txt");
		// With no app for the file's type, opening it shows the missing-app dialog.
		assertEquals(tabs.getString(R.string.missing_app_file), latestDialogText());
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
		// Registers a viewer for text/plain so the second click can start it.
		shadowOf(tabs.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(tabs.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		click("Welcome.txt");
		// The view intent carries the file's MIME type.
		assertEquals("text/plain", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
		act("Welcome.txt", R.string.open_with);
		// Open with wraps the intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void offlineCopyMarksTheRow() {
		signIn("ann@example.com", "secret");
		act("Welcome.txt", R.string.file_get_offline);
		// The state picture marks the offline copy and goes GONE once that copy is removed.
		assertEquals(View.VISIBLE, rowView("Welcome.txt").findViewById(R.id.state_picture).getVisibility());
		act("Welcome.txt", R.string.file_get_notoffline);
		assertEquals(View.GONE, rowView("Welcome.txt").findViewById(R.id.state_picture).getVisibility());
	}

	@Test
	public void renameDeleteAndCreateFolder() {
		signIn("ann@example.com", "secret");
		ViewGroup header = (ViewGroup) tabs.findViewById(R.id.header_buttons_layout);
		// The header's last button is the new-folder action.
		header.getChildAt(header.getChildCount() - 1).performClick();
		// An empty name is refused with an error dialog.
		enter("");
		assertEquals(tabs.getString(R.string.error_create_folder), latestDialogText());
		header.getChildAt(header.getChildCount() - 1).performClick();
		enter("Reports");
		act("Welcome.txt", R.string.rename);
		enter("Hello.txt");
		act("Projects", R.string.delete);
		assertEquals(Arrays.asList("Documents", "Reports", "Hello.txt"), Arrays.asList(
				row("Documents").optString("mFolderName"), row("Reports").optString("mFolderName"), row("Hello.txt").optString("mFileName")));
		// The deleted folder no longer has a row.
		assertNull(row("Projects"));
	}

	@Test
	public void shareWithPickedContactAndUnshare() {
		// Registers the Contacts provider below under the contacts authority, serving both the
		// picker result and the auto-complete.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		signIn("ann@example.com", "secret");
		act("Welcome.txt", R.string.share);
		// OK with no address entered is refused with the share error.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertEquals(tabs.getString(R.string.error_share), latestDialogText());
		act("Welcome.txt", R.string.share);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.findViewById(R.id.email_add).performClick();
		Intent pick = shadowOf((Activity) group).getNextStartedActivityForResult().intent;
		// The pick result points at contact 7, the only row the provider holds.
		shadowOf((Activity) group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		AppHost.idle(500);
		// The picked contact is appended as its name and address in angle brackets, ending with a
		// comma and a space for the next entry.
		assertEquals("Ann Lee <al@example.com>, ", ((EditText) share.findViewById(R.id.email)).getText().toString());
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		act("Documents", R.string.share);
		share = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) share.findViewById(R.id.is_public)).setChecked(true);
		// A folder can be shared publicly without any address.
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertTrue(row("Documents").optBoolean("mShared"));
		act("Documents", R.string.unshare);
		assertFalse(row("Documents").optBoolean("mShared"));
	}

	@Test
	public void shareToContactFoundByPartOfName() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		signIn("ann@example.com", "secret");
		act("Welcome.txt", R.string.share);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		ContactsAutoComplete email = (ContactsAutoComplete) share.findViewById(R.id.email);
		email.setText("ann");
		// The adapter fills in asynchronously and matches the one contact by part of its name.
		assertTrue(AppHost.idleUntil(() -> email.getAdapter().getCount() == 1, 5000));
		View row = email.getAdapter().getView(0, null, listView());
		assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		email.showDropDown();
		assertTrue(email.isPopupShowing());
		((ListPopupWindow) ReflectionHelpers.getField(email, "mPopup")).performItemClick(0);
		// Picking the suggestion writes the same name-and-address form the picker does.
		assertEquals("Ann Lee <al@example.com>, ", email.getText().toString());
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		assertFalse(share.isShowing());
	}

	/** The app starts again as a new process would: its stored token still signs it in. */
	@Test
	public void storedSignInHoldsAfterARestart() throws Exception {
		signIn("ann@example.com", "secret");
		AppHost.end();
		// Clears the Box library's static fields so nothing from the previous run survives, as in
		// a new process.
		ReflectionHelpers.setStaticField(Box.class, "root", null);
		ReflectionHelpers.setStaticField(Box.class, "meta", null);
		// Setup runs again for a fresh launch; the stored token must sign in without a new
		// request.
		openBoxTab();
		assertNull(signInAsked());
		assertTrue(group.getCurrentActivity() instanceof ItemListActivity);
		assertTrue(texts().contains("Welcome.txt"));
	}

	@Test
	public void commentsListAddAndDeleteOwn() {
		signIn("ann@example.com", "secret");
		// The comments button inside the row opens the comment list in the group.
		rowView("Welcome.txt").findViewById(R.id.comments).performClick();
		AppHost.idle(500);
		assertTrue(texts().containsAll(Arrays.asList("team@example.com", "Start here.")));
		EditText input = (EditText) group.getCurrentActivity().findViewById(R.id.message);
		input.setText("Looks good");
		group.getCurrentActivity().findViewById(R.id.button).performClick();
		AppHost.idle(500);
		assertTrue(texts().containsAll(Arrays.asList("ann@example.com", "Looks good")));
		// Comments are rows too, found by their message text.
		act("Looks good", R.string.delete);
		assertNull(row("Looks good"));
	}

	@Test
	public void signOutReturnsToSignIn() {
		signIn("ann@example.com", "secret");
		Menu menu = new RoboMenu();
		group.onCreateOptionsMenu(menu);
		Activity list = group.getCurrentActivity();
		// Menu item 2 signs out: it finishes the list and requests a new sign-in.
		group.onMenuItemSelected(0, menu.findItem(2));
		AppHost.idle(500);
		assertTrue(list.isFinishing());
		assertNotNull(signInAsked());
		menu = new RoboMenu();
		list.onCreateOptionsMenu(menu);
		// A menu built after sign-out no longer offers that item.
		assertNull(menu.findItem(2));
	}

	/** The device's contacts: one contact with one address, which has no label of its own (data4). */
	public static class Contacts extends ContentProvider {
		/**
		 * Database created per provider instance, with one table holding a single row.
		 */
		SQLiteDatabase db;
		@Override public boolean onCreate() {
			// A null path makes an in-memory database.
			db = SQLiteDatabase.create(null);
			// data4 is left null for the one row, so the address has no label of its own.
			db.execSQL("CREATE TABLE data (_id INTEGER, contact_id INTEGER, display_name TEXT, data1 TEXT, data4 TEXT, mimetype TEXT)");
			ContentValues row = new ContentValues();
			row.put("_id", 7);
			row.put("contact_id", 7);
			row.put("display_name", "Ann Lee");
			row.put("data1", "al@example.com");
			row.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			db.insert("data", null, row);
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI: every query runs on the single data table with the caller's
			// projection, selection, arguments and order.
			return db.query("data", projection, selection, args, null, null, order);
		}
		/**
		 * Type lookup and writes are not supported; these methods return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
