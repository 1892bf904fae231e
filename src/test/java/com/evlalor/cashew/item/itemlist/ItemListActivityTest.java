/*
 * Exercises the item list screens of the tab app under Robolectric against a local content server
 * that AppHost starts and stops. Each test opens a tab through AppTabs, runs the main looper until
 * loading settles, then reads the visible row texts or the view holders tagged on the rows. All
 * tests share the TabActivity launched in start(). The tests that stop the server restart it in
 * finally blocks, so later steps and end() find it running.
 */
package com.evlalor.cashew.item.itemlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {
	/**
	 * Root activity for the test; every list here is opened as a child of one of its tabs.
	 */
	private TabActivity tabs;

	@Before
	public void start() throws Exception {
		// Started before any activity is launched; every test expects it to be up on entry.
		AppHost.server();
		tabs = AppTabs.launch();
	}

	@After
	public void end() {
		// Runs after every test, pass or fail, undoing what start() began.
		AppHost.end();
	}

	@Test
	public void listShowsEachRowTypeStyledFromItsTab() {
		// Tab index 0 is the news list, whose rows mix title, section, text and picture holders,
		// checked below by child position.
		ItemListActivity news = (ItemListActivity) AppTabs.open(tabs, 0);
		// Advances the looper 1500 ms so row pictures and accessories are bound before the holders
		// are read.
		AppHost.idle(1500);
		String texts = AppTabs.texts(news);
		// (?s) lets .* span line breaks, so the pattern checks only that the three groups of texts
		// appear in this order.
		assertTrue(texts, texts.matches("(?s).*This week, Spring fair, Meet us.*About us, We make.*Our new shop.*"));
		// Each row view carries its holder as its tag; if child 0 held another holder type, the
		// cast would fail.
		TitleViewHolder title = (TitleViewHolder) news.list.getChildAt(0).getTag();
		assertEquals(Color.parseColor("#222222"), title.title.getCurrentTextColor());
		SectionViewHolder fair = (SectionViewHolder) news.list.getChildAt(1).getTag();
		assertNotNull(fair.picture.getDrawable());
		// The section picture keeps an explicit 120 by 80 size on its LayoutParams, checked in
		// pixels as set.
		assertEquals(120, fair.picture.getLayoutParams().width);
		assertEquals(80, fair.picture.getLayoutParams().height);
		assertNotNull(fair.accessory.getDrawable());
		// The text row's accessory must be GONE, taking no space, not just INVISIBLE.
		assertEquals(View.GONE, ((TextViewHolder) news.list.getChildAt(2).getTag()).accessory.getVisibility());
		assertNotNull(((PictureViewHolder) news.list.getChildAt(3).getTag()).picture.getDrawable());

		// Archive opens a child list in the same tab, read through AppTabs.top; its second row
		// shows the fallback text for a row the list cannot render.
		AppTabs.click(news, "Archive");
		texts = AppTabs.texts(AppTabs.top(tabs));
		assertTrue(texts, texts.startsWith("[Contact, This item cannot be shown"));
	}

	@Test
	public void cachedCopyShowsFirstThenRefreshesAndStaysWhenServerIsGone() throws Exception {
		// Seeds the cache under the archive URI's key before anything loads, with a row titled
		// Cached row that the server's answer lacks.
		BitmapCache.putJson(BitmapCache.getCacheKey("tt://details/104"),
				new JSONObject("{\"resultSet\":{\"results\":[{\"type\":11,\"title\":\"Cached row\"},{\"type\":99}]}}"));
		ItemListActivity news = (ItemListActivity) AppTabs.open(tabs, 0);
		try {
			// Stopped after the news tab has loaded, so the archive can only come from the seeded
			// cache.
			AppHost.stopServer();
			AppTabs.click(news, "Archive");
			ItemListActivity archive = (ItemListActivity) AppTabs.top(tabs);
			assertTrue(AppTabs.texts(archive).contains("Cached row"));

			// Restarted so the refresh reaches it; the banner prefix shows when the refresh has
			// finished.
			AppHost.server();
			refresh(archive, "Updated on");
			String texts = AppTabs.texts(archive);
			// The server's rows replace the cached ones rather than being added to them.
			assertTrue(texts, texts.contains("Contact") && !texts.contains("Cached row"));

			AppHost.stopServer();
			// A failed refresh keeps the rows already shown.
			refresh(archive, "Refresh failed");
			assertTrue(AppTabs.texts(archive).contains("Contact"));
		} finally {
			// Restores the server even when an assert fails, as end() expects it running.
			AppHost.server();
		}
	}

	/**
	 * Fires the group's first menu item, which the test uses as refresh, then waits up to 10 s for
	 * the refresh banner to start with the given text; the test fails on timeout.
	 */
	private void refresh(ItemListActivity list, String banner) {
		((TabActivityGroup) tabs.getCurrentActivity()).onMenuItemSelected(0, new RoboMenuItem(0));
		assertTrue(AppHost.idleUntil(() -> list.refreshText.getText().toString().startsWith(banner), 10000));
		// An extra 300 ms lets the list redraw after the banner changes.
		AppHost.idle(300);
	}

	@Test
	public void searchAndFiltersShowWhatTheServerFound() throws Exception {
		// Tab index 1 is a search list that holds 4 rows before any filter is applied.
		ItemListActivity search = (ItemListActivity) AppTabs.open(tabs, 1);
		assertEquals(4, search.adapter.getCount());
		// The filter bar's first toggle is the Events filter; trim drops any padding around its
		// label.
		ToggleButton events = (ToggleButton) ((LinearLayout) search.findViewById(R.id.filter_bar)).getChildAt(0);
		assertEquals("Events", events.getText().toString().trim());
		// Each click toggles the filter and starts a new load, which loaded() waits out.
		events.performClick();
		String texts = loaded(search);
		assertTrue(texts, texts.contains("Summer concert") && !texts.contains("Garden chair"));

		AppUtils.findSearchButton(search).performClick();
		AppHost.idle(500);
		EditText query = (EditText) search.findViewById(R.id.search_query);
		assertTrue(query.isShown());
		// An empty query and a query with no match both end on the no-data view.
		query.setText("");
		loaded(search);
		assertEquals(View.VISIBLE, search.noDataView.getVisibility());
		query.setText("lamp");
		loaded(search);
		assertEquals(View.VISIBLE, search.noDataView.getVisibility());

		// Turning Events off again while the lamp query is still set searches every type.
		events.performClick();
		texts = loaded(search);
		assertTrue(texts, texts.contains("Table lamp") && !texts.contains("Spring fair"));
		// The search button hides the query field and brings the filter bar back into view.
		search.findViewById(R.id.search_button).performClick();
		AppHost.idle(500);
		assertTrue(events.isShown());

		// with the server gone, a filter leaves the list as it was
		AppHost.stopServer();
		try {
			events.performClick();
			loaded(search);
			assertEquals(View.VISIBLE, search.list.getVisibility());
		} finally {
			AppHost.server();
		}
	}

	@Test
	public void aFilterClearedWhileItLoadsLeavesTheWholeListCached() throws Exception {
		ItemListActivity search = (ItemListActivity) AppTabs.open(tabs, 1);
		// Built from the adapter and then filtered, as a tap would do; the thread below shares
		// this same object.
		RequestParams params = new RequestParams(search.adapter);
		params.filter = "Events";
		// The thread is never started: the test fetches the data itself and calls deliverResult
		// directly, so it controls the order of steps.
		ItemLoaderThread load = new ItemLoaderThread(search.adapter, params);
		JSONObject events = search.adapter.getRenderer().getItemData(search.adapter.uri, params);
		// the user clears the filter before the load delivers
		params.filter = null;
		// The filter is gone when delivery happens, so the cache must still hold the 4 rows of the
		// unfiltered load made when the tab opened, not the Events subset fetched above.
		load.deliverResult(events);
		JSONObject cached = BitmapCache.getJson(BitmapCache.getCacheKey(search.adapter.uri));
		assertEquals(4, cached.getJSONObject("resultSet").getJSONArray("results").length());
	}

	/**
	 * Waits up to 10 s for the loading view to leave VISIBLE, then 300 ms more for rows to bind;
	 * the wait's result is ignored, so a timeout shows up in the caller's asserts.
	 */
	private static String loaded(ItemListActivity list) {
		AppHost.idleUntil(() -> list.loadingView.getVisibility() != View.VISIBLE, 10000);
		AppHost.idle(300);
		return AppTabs.texts(list);
	}

	@Test
	public void rowsOpenTheirLinks() {
		ItemListActivity news = (ItemListActivity) AppTabs.open(tabs, 0);
		// A row linking to another tab switches the tab host; this news row lands on tab 1.
		AppTabs.click(news, "Spring fair");
		assertEquals(1, tabs.getTabHost().getCurrentTab());

		tabs.getTabHost().setCurrentTab(0);
		AppTabs.click(news, "Archive");
		Activity archive = AppTabs.top(tabs);
		// The child list gets its URI through the kwUri extra, the same URI whose cache key the
		// cache test seeds.
		assertEquals("tt://details/104", archive.getIntent().getStringExtra("kwUri"));
		AppTabs.click(archive, "Call us");
		// The phone row starts a dial intent with a tel URI rather than placing a call.
		assertEquals("android.intent.action.DIAL tel:0123456789", AppTabs.started());
		AppTabs.click(archive, "Our site");
		assertEquals("android.intent.action.VIEW http://content.example/files/about.html", AppTabs.started());
		AppTabs.click(archive, "Write to us");
		// With no app to handle these links, each row shows a dialog instead of starting an
		// activity.
		assertEquals("No email app is installed", AppTabs.dialogMessage());
		AppTabs.click(archive, "Text us");
		assertEquals("No messaging app is installed", AppTabs.dialogMessage());
		AppTabs.click(archive, "Video");
		assertEquals("The YouTube app is not installed", AppTabs.dialogMessage());
	}
}
