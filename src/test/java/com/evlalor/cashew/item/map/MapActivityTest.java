/*
 * Drives the map tab, tag 3, of the tab app under Robolectric: markers loaded from the content
 * server, the balloon for a tapped marker, the options menu, location updates and search.
 * openMapTab launches TabActivity, accepts the notifications dialog, waits for more than one tab,
 * switches to tab 3 and waits for a MarkerOverlay to appear. The helpers markers() and tap() read
 * overlays and child views of the shared map field, so they work only after that setup.
 */
package com.evlalor.cashew.item.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.LocationHelper;
import com.evlalor.hillrom.R;
import com.google.android.maps.Overlay;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private TabActivity tabs;
	/**
	 * The activity group hosting tab 3; its current activity changes when a balloon or the list
	 * button opens another screen.
	 */
	private TabActivityGroup group;
	private MapActivity map;

	@Before
	public void openMapTab() throws Exception {
		AppHost.server();
		// the helper keeps the location manager of an earlier test's application
		LocationHelper.release();
		tabs = (TabActivity) AppHost.launch(TabActivity.class);
		// allow notifications
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// More than one tab means the tab bar has been filled in; the result of this 10 s wait is
		// not checked.
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
		tabs.getTabHost().setCurrentTabByTag("3");
		group = TabActivityGroup.activeGroups.get("3");
		map = (MapActivity) group.getCurrentActivity();
		// Markers load asynchronously; setup fails if no MarkerOverlay appears within 5 s.
		assertTrue(AppHost.idleUntil(() -> markers() != null, 5000));
	}

	/**
	 * Returns the first MarkerOverlay on the map, or null when none is attached, which is how a
	 * search with no result shows.
	 */
	private MarkerOverlay markers() {
		for (Overlay o : map.mapView.getOverlays()) {
			if (o instanceof MarkerOverlay) {
				return (MarkerOverlay) o;
			}
		}
		return null;
	}

	private BalloonView tap(MarkerOverlay markers, int index) {
		markers.onTap(markers.getItem(index).getPoint(), map.mapView);
		// The balloon is the map's last child right after a tap, so it is read from that position.
		return (BalloonView) map.mapView.getChildAt(map.mapView.getChildCount() - 1);
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void markersFromServerWithConfiguredPin() {
		MarkerOverlay markers = markers();
		assertEquals(3, markers.size());
		assertEquals("Paris shop", markers.getItem(0).getTitle());
		// The pin image is cached under the md5 of its URL, which shows the configured pin was
		// fetched.
		assertTrue(BitmapCache.contains(AppUtils.md5("http://content.example/files/pin.png")));
		// centred on the link's coordinates
		assertEquals(46500000, map.mapView.getMapCenter().getLatitudeE6());
	}

	@Test
	public void balloonShowsMarkerAndOpensItsDetailsInTheTab() {
		BalloonView balloon = tap(markers(), 0);
		// The image view becomes VISIBLE only once the marker's picture has loaded, so this waits
		// up to 5 s.
		assertTrue(AppHost.idleUntil(() -> balloon.imageView.getVisibility() == View.VISIBLE, 5000));
		// visibleTexts lists only the shown text views, in order: title, subtitle, then the arrow
		// label.
		assertEquals(List.of("Paris shop", "12 rue de la Paix", ">"), AppHost.visibleTexts(balloon));
		// a touch on the map hides the balloon; the same marker shows it again
		markers().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0), map.mapView);
		assertEquals(View.GONE, balloon.getVisibility());
		assertEquals(View.VISIBLE, tap(markers(), 0).getVisibility());
		View bubble = balloon.findViewById(R.id.LinearLayout_Balloon);
		// A DOWN then an UP on the bubble count as a click, which opens the marker's details.
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Activity details = group.getCurrentActivity();
		assertTrue(details instanceof ItemListActivity);
		assertEquals("tt://details/101", details.getIntent().getStringExtra("kwUri"));
		// kwTabKey carries the tab tag, so the details screen opens inside the map tab.
		assertEquals("3", details.getIntent().getStringExtra("kwTabKey"));
	}

	@Test
	public void menuTogglesSatelliteAndLocationReloadsMarkers() {
		// The menu is built on the group, which passes it to the map; item id 1 is the satellite
		// toggle.
		RoboMenu menu = new RoboMenu(group);
		group.onCreateOptionsMenu(menu);
		group.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		assertTrue(map.mapView.isSatellite());
		// In satellite mode the item's title offers the way back to map mode.
		assertEquals(tabs.getString(R.string.map_mode_map), menu.findItem(1).getTitle());
		group.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		assertTrue(!map.mapView.isSatellite());

		// Kept to detect a reload, which replaces the MarkerOverlay rather than refilling it.
		MarkerOverlay before = markers();
		// A fix far from the first marker, so the nearest-first order puts a different marker at
		// the top.
		Location nice = new Location(LocationManager.GPS_PROVIDER);
		nice.setLatitude(43.7);
		nice.setLongitude(7.26);
		// the app's helper and the map's overlay each ask their own context's manager
		for (Context c : new Context[] { tabs.getApplicationContext(), map }) {
			shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(nice);
		}
		// Compares identity, not content: the wait ends only when a new overlay object has
		// replaced the old one.
		assertTrue(AppHost.idleUntil(() -> markers() != null && markers() != before, 5000));
		assertNotNull(map.myLocationOverlay.getMyLocation());
		// nearest first
		assertEquals("Nice depot", markers().getItem(0).getTitle());
	}

	@Test
	public void searchReloadsMarkersAndListShowsTheResults() {
		// The search button lives in the tab activity's header, while the query field belongs to
		// the map.
		tabs.findViewById(R.id.header_button_search).performClick();
		EditText query = (EditText) map.findViewById(R.id.search_query);
		query.setText("lyon");
		// Typing reloads the markers without a submit; only one marker matches this query.
		assertTrue(AppHost.idleUntil(() -> markers() != null && markers().size() == 1, 5000));
		assertEquals("Lyon store", markers().getItem(0).getTitle());
		// a query with no result leaves no markers
		query.setText("zzz");
		assertTrue(AppHost.idleUntil(() -> markers() == null, 5000));

		// The list button opens the markers as rows in the tab's group.
		map.findViewById(R.id.button_list).performClick();
		Activity list = group.getCurrentActivity();
		assertTrue(list instanceof ItemListActivity);
		// Waits for one row's subtitle to load, then checks that all three marker titles are
		// listed.
		assertTrue(AppHost.idleUntil(() -> AppHost.visibleTexts(list.getWindow().getDecorView()).contains("5 place Bellecour"), 5000));
		assertTrue(AppHost.visibleTexts(list.getWindow().getDecorView()).containsAll(List.of("Paris shop", "Lyon store", "Nice depot")));
	}
}
