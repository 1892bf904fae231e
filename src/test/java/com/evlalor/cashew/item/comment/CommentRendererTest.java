/*
 * Checks the tweets list: tab 9 shows only the tweets its search matches, each row with a date and
 * a picture, and the archive's hashtag row opens a list with only the tweets for that hashtag.
 */
package com.evlalor.cashew.item.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.itemlist.AppTabs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentRendererTest {

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void tweetsOfTheSearchShowWithRelativeDatesAndPictures() throws Exception {
		AppHost.server();
		Activity tweets = AppTabs.open(AppTabs.launch(), 9);
		// Pictures and dates fill in after the rows appear, so give the list a further second.
		AppHost.idle(1000);
		String texts = AppTabs.texts(tweets);
		assertTrue(texts, texts.contains("sampleshop") && texts.contains("Loving the #sample lamp on my terrace"));
		assertTrue(texts, !texts.contains("Rain all day here."));
		ListView list = (ListView) tweets.findViewById(android.R.id.list);
		// Only the two matching tweets become rows; the rain tweet is filtered out.
		assertEquals(2, list.getChildCount());
		CommentHolder first = (CommentHolder) list.getChildAt(0).getTag();
		// The sample tweet's date shows beginning with its weekday.
		assertTrue(first.timestamp.getText().toString().startsWith("Mon "));
		assertNotNull(first.picture.getDrawable());
	}

	@Test
	public void hashtagLinkSearchesForTheHashtag() throws Exception {
		AppHost.server();
		TabActivity tabs = AppTabs.launch();
		// The archive opens on top of the same tab group, so the next row is looked up in the new
		// top screen.
		AppTabs.click(AppTabs.open(tabs, 0), "Archive");
		AppTabs.click(AppTabs.top(tabs), "Tweets on #sample");
		String texts = AppTabs.texts(AppTabs.top(tabs));
		assertTrue(texts, texts.contains("Loving the #sample lamp on my terrace"));
		assertTrue(texts, !texts.contains("Our sample chairs") && !texts.contains("Rain all day here."));
	}
}
