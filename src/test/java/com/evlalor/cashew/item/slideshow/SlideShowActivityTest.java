/*
 * Robolectric tests of the photo slide show started from the Photos tab (tag "4"): paging by
 * swipes, the page kept when the activity is created again, pinch zoom and drag limits, the
 * thumbnail grid and the image cache. The @Before method launches the tabs, confirms the start
 * dialog, selects the tab and keeps the intent its group starts; each test starts the slide show
 * from that intent through AppHost.start. touch builds raw MotionEvents with one pointer per x
 * value, swipe chains down, move and up, and show waits until the layout has five children.
 */
package com.evlalor.cashew.item.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.hillrom.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
	/**
	 * The intent kept so the slide show can be started again, as when it is created anew after
	 * being destroyed.
	 */
	private Intent photos;

	/** Opens the Photos tab, whose group starts the slide show as a new activity. */
	@Before
	public void openPhotosTab() throws Exception {
		AppHost.server();
		TabActivity tabs = (TabActivity) AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
		tabs.getTabHost().setCurrentTabByTag("4");
		photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static SlideShowLayout show(Activity activity) {
		SlideShowLayout layout = (SlideShowLayout) activity.findViewById(R.id.slideshow);
		assertTrue(AppHost.idleUntil(() -> layout.getChildCount() == 5, 5000));
		return layout;
	}

	private static List<String> texts(Activity activity) {
		return AppHost.visibleTexts(activity.getWindow().getDecorView());
	}

	/**
	 * Each pointer gets the id of its index and y 200, so only x varies. The action is passed as
	 * given, so callers encode the pointer index for pointer down and up events.
	 */
	private static void touch(View v, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void swipe(SlideShowLayout layout, float from, float to) {
		// A move from 300 to 50 goes left and turns to the next page; 50 to 300 goes back. The 400
		// ms idle lets the page settle.
		touch(layout, MotionEvent.ACTION_DOWN, from);
		touch(layout, MotionEvent.ACTION_MOVE, to);
		touch(layout, MotionEvent.ACTION_UP, to);
		AppHost.idle(400);
	}

	/** Whether the first pages have their photo (the thumbnail shows first, the photo then). */
	private static boolean loaded(SlideShowLayout layout, int pages) {
		for (int i = 0; i < pages; i++) {
			// A page counts as loaded once its loading indicator is gone.
			if (layout.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE) {
				return false;
			}
		}
		return true;
	}

	private static RectF bounds(TouchImageView image) {
		// Maps the image's own size through the view's image matrix, which gives where the image
		// is drawn in view coordinates.
		RectF r = new RectF(0, 0, image.imageWidth, image.imageHeight);
		image.getImageMatrix().mapRect(r);
		return r;
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void photosShowWithTitleAndPositionSwipeAndKeepThePage() {
		ActivityController<? extends Activity> controller = AppHost.start(photos);
		SlideShowLayout layout = show(controller.get());
		assertEquals(List.of("The shop", "The fair", "The garden", "1/4", "List"), texts(controller.get()));
		// Two left swipes go from 1/4 to 3/4, and one right swipe goes back to 2/4.
		swipe(layout, 300, 50);
		swipe(layout, 300, 50);
		assertTrue(texts(controller.get()).contains("3/4"));
		swipe(layout, 50, 300);
		assertTrue(texts(controller.get()).contains("2/4"));

		// stopped and created again with its intent, it comes back on that page
		controller.pause().stop().destroy();
		Activity again = AppHost.start(photos).get();
		show(again);
		assertTrue(texts(again).contains("2/4"));
	}

	@Test
	public void pinchZoomAndDragStayInsideTheImage() {
		SlideShowLayout layout = show(AppHost.start(photos).get());
		TouchImageView image = layout.getCurrentImageView();
		assertTrue(AppHost.idleUntil(() -> loaded(layout, 1), 5000));
		float fitted = image.getCurrentScale();
		// Puts pointer index 1 into the action bits for the second finger's down and up events.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(layout, MotionEvent.ACTION_DOWN, 100);
		// The fingers start 100 apart (100 and 200) and spread to 2300 apart (-1000 and 1300), 23
		// times wider. The scale ends at five times the fitted scale.
		touch(layout, MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 200);
		touch(layout, MotionEvent.ACTION_MOVE, -1000, 1300);
		touch(layout, MotionEvent.ACTION_POINTER_UP | pointer1, -1000, 1300);
		touch(layout, MotionEvent.ACTION_UP, -1000);
		AppHost.idle(400);
		assertEquals(fitted * 5, image.getCurrentScale(), 0.01f);

		// a drag past the left edge springs back to it
		touch(layout, MotionEvent.ACTION_DOWN, 0);
		// Dragging right by 700 moves the image's left edge past the view's left edge; after
		// settling it lines up with 0 again.
		touch(layout, MotionEvent.ACTION_MOVE, 700);
		touch(layout, MotionEvent.ACTION_UP, 700);
		AppHost.idle(400);
		assertEquals(0f, bounds(image).left, 0.5f);

		// a longer drag zooms out while turning to the next page, the image covering the view on the way
		touch(layout, MotionEvent.ACTION_DOWN, 0);
		touch(layout, MotionEvent.ACTION_MOVE, -2000);
		touch(layout, MotionEvent.ACTION_UP, -2000);
		// Runs a single main looper task to check the image while the zoom-out animation is still
		// running.
		shadowOf(Looper.getMainLooper()).runOneTask();
		RectF zooming = bounds(image);
		assertTrue(zooming.left <= 0 && zooming.right >= image.getWidth());
		AppHost.idle(400);
		assertEquals(fitted, image.getCurrentScale(), 0.01f);
		assertEquals(image.getWidth() / 2f, bounds(image).centerX(), 0.5f);
		assertEquals(1, layout.getCurrentIndex());

		// a photo set after the pinch, of a slightly taller shape than the view, fits its height and is centred
		image.setImageBitmap(Bitmap.createBitmap(image.getWidth() * 5 / 6, image.getHeight() * 7 / 8, Bitmap.Config.ARGB_8888));
		assertEquals(image.getHeight(), bounds(image).height(), 0.5f);
		assertEquals(image.getWidth() / 2f, bounds(image).centerX(), 0.5f);
		assertEquals(image.getHeight() / 2f, bounds(image).centerY(), 0.5f);
	}

	@Test
	public void listOpensThumbnailGridAndThumbnailReturnsToItsPhoto() {
		Activity slideShow = AppHost.start(photos).get();
		show(slideShow);
		slideShow.findViewById(R.id.button_list).performClick();
		assertTrue(slideShow.isFinishing());
		// The list button finishes the slide show and starts the thumbnail grid. The test starts
		// the grid from that intent.
		Activity preview = AppHost.start(shadowOf(slideShow).getNextStartedActivity()).get();
		ListView grid = ((SlideShowPreviewActivity) preview).getListView();
		assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000));
		// Row 0 holds the first thumbnails, so image_3 is the third photo, and clicking it returns
		// to page 3/4.
		ImageView third = (ImageView) grid.getChildAt(0).findViewById(R.id.image_3);
		assertTrue(AppHost.idleUntil(() -> third.getDrawable() != null, 5000));

		third.performClick();
		Activity back = AppHost.start(shadowOf(preview).getNextStartedActivity()).get();
		show(back);
		assertTrue(texts(back).contains("3/4"));
	}

	@Test
	public void imagesComeOnceThenFromCacheAndMissingKeysAreHandled() throws Exception {
		SlideShowLayout layout = show(AppHost.start(photos).get());
		assertTrue(AppHost.idleUntil(() -> loaded(layout, 4), 10000));
		// With all four photos loaded, the server is stopped, so images shown afterwards must come
		// from the cache.
		AppHost.stopServer();
		try {
			Activity again = AppHost.start(photos).get();
			SlideShowLayout cached = show(again);
			for (int i = 0; i < 4; i++) {
				assertNotNull(((ImageView) cached.getChildAt(i).findViewById(R.id.image)).getDrawable());
			}
			// the fourth photo has no title: no caption
			assertEquals(View.GONE, cached.getChildAt(3).findViewById(R.id.caption).getVisibility());

			again.findViewById(R.id.button_list).performClick();
			Activity preview = AppHost.start(shadowOf(again).getNextStartedActivity()).get();
			ListView grid = ((SlideShowPreviewActivity) preview).getListView();
			assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000));
			assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.image_1)).getDrawable());
			// nor a thumbnail: its slot stays empty
			assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.image_1).getVisibility());
			// that row, reused for the first one while scrolling, shows its thumbnails again
			View reused = grid.getAdapter().getView(0, grid.getChildAt(1), grid);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.image_1).getVisibility());
		} finally {
			// The server is started again, even when an assertion fails.
			AppHost.server();
		}
	}
}
