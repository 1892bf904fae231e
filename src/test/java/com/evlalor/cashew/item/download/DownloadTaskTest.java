/*
 * Covers PDF downloads: the first open shows a progress dialog and caches the served file, later
 * opens use the cached copy, a newer file on the server is fetched again and reported with a
 * toast, and an emptied cache forces a fresh fetch. Error rows show their message in a dialog, and
 * failed loads leave later loads working. Each test starts with the server and the app launched
 * through AppTabs, and end() tears both down.
 */
package com.evlalor.cashew.item.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.itemlist.AppTabs;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	private TabActivity tabs;

	@Before
	public void start() throws Exception {
		AppHost.server();
		tabs = AppTabs.launch();
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void pdfDownloadsOnceThenOpensFromCacheAndUpdates() throws Exception {
		// Lets the app's PDF view intent resolve to an activity.
		installReader();
		File served = new File(AppHost.SAMPLE_APP, "files/sample.pdf");

		// Tab 5 opens the PDF straight away, so its download dialog shows first.
		tabs.getTabHost().setCurrentTab(5);
		assertEquals("Downloading…", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		// The cached copy must hold the same bytes as the file the server sends.
		File cached = opened();
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(cached.toPath()));

		Activity news = AppTabs.open(tabs, 0);
		AppTabs.click(news, "Catalogue 2014");
		// Opening the same catalogue from a list row gives the cached path again.
		assertEquals(cached, opened());
		AppHost.idle(1500);
		// The file has not changed, so no update toast may appear.
		assertEquals(0, ShadowToast.shownToastCount());

		long modified = served.lastModified();
		try {
			// Moving the modified time forward one minute (60000 ms) makes the server's copy
			// newer.
			assertTrue(served.setLastModified(modified + 60000));
			AppTabs.click(news, "Catalogue 2014");
			// The cached file still opens at once; the toast comes only when the newer copy is in
			// place, with no .tmp file left beside it.
			assertEquals(cached, opened());
			assertTrue(AppHost.idleUntil(() -> "File updated".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertFalse(new File(cached.getPath() + ".tmp").exists());

			// the cache was emptied: the file is fetched again though its ETag is still known
			assertTrue(cached.delete());
			AppTabs.click(news, "Catalogue 2014");
			assertEquals(cached, opened());
		} finally {
			// Restored in finally so the sample file is unchanged for other tests even when an
			// assertion fails.
			served.setLastModified(modified);
		}
	}

	@Test
	public void pdfErrorsSaySo() {
		AppTabs.click(AppTabs.open(tabs, 0), "Archive");
		Activity archive = AppTabs.top(tabs);
		AppTabs.click(archive, "Catalogue folder");
		// A folder row fails at once, before any download.
		assertEquals("File not found", AppTabs.dialogMessage());
		AppTabs.click(archive, "Old catalogue");
		// This row fails only after its download is tried, so wait for the message.
		assertTrue(AppHost.idleUntil(() -> "Download failed".equals(AppTabs.dialogMessage()), 10000));
	}

	/** A missing file gives its connection back: the present PDF and a list still load after it. */
	@Test
	public void missingFileLeavesLaterLoadsWorking() throws Exception {
		installReader();
		AppTabs.click(AppTabs.open(tabs, 0), "Archive");
		Activity archive = AppTabs.top(tabs);
		// Two failures in a row show a lost connection would block the next request.
		for (int i = 0; i < 2; i++) {
			Dialog before = ShadowDialog.getLatestDialog();
			AppTabs.click(archive, "Old catalogue");
			// Comparing with the earlier dialog makes the second round wait for a new dialog, not
			// reread the first one.
			assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before
					&& "Download failed".equals(AppTabs.dialogMessage()), 10000));
		}
		tabs.getTabHost().setCurrentTab(5);
		opened();
		ListView audio = AppTabs.open(tabs, 8).findViewById(android.R.id.list);
		// Tab 8's list loading rows shows the server still answers.
		assertTrue(audio.getCount() > 0);
	}

	/** A PDF reader is installed. */
	private static void installReader() throws Exception {
		ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.PdfView");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(reader);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		packages.addIntentFilterForActivity(reader, pdf);
	}

	/**
	 * Takes, and removes, the next activity the app started and returns the file its view intent
	 * points at.
	 */
	private static File opened() {
		Intent[] view = new Intent[1];
		// A one-element array lets the lambda store the intent it found.
		AppHost.idleUntil(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		assertEquals("application/pdf", view[0].getType());
		// The intent's data is a file path in the cache.
		File file = new File(view[0].getData().getPath());
		assertTrue(file.exists());
		return file;
	}
}
