/*
 * Checks the audio tab, tag 20, and the player bar that TabActivity shows for it, with
 * Robolectric's ShadowMediaPlayer standing in for real streams. media() registers two playable
 * tracks with their durations and one source that fails with an IOException. Tests then open the
 * tab, click a row and wait until the bar's visible texts show a title and a time. PlayerThread
 * keeps one instance across tests, so stopPlayer shuts it down, gives it 50 ms and releases it
 * before AppHost.end. The bar's position is read from its bottom margin: 0 when open, minus the
 * bottom part's height when collapsed, minus the whole bar's height when stopped.
 */
package com.evlalor.cashew.item.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.hillrom.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The audio tab's track list and the player bar in TabActivity's layout. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBarTest {
	/**
	 * Base URL of the server's files; track sources must match it exactly for the shadow media
	 * info to apply.
	 */
	private static final String FILES = "http://content.example/files/";
	private TabActivity tabs;

	/** The content server and the host's media stack: which streams it can play, and how long they are. */
	@Before
	public void media() throws Exception {
		AppHost.server();
		// 185000 ms is 3 min 5 s and 65000 ms is 1 min 5 s, the durations the bar shows as 03:05
		// and 01:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "track1.mp3"), new MediaInfo(185000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "track2.mp3"), new MediaInfo(65000, 0));
		// Preparing this source throws, which the app reports as a track it cannot play.
		ShadowMediaPlayer.addException(DataSource.toDataSource(FILES + "lost.mp3"), new IOException("404"));
	}

	@After
	public void stopPlayer() {
		// Runs only when a thread exists; release clears the instance so the next test gets a new
		// one.
		if (PlayerThread.getInstance() != null) {
			PlayerThread.getInstance().shutdown();
			// Lets the thread finish shutting down on the looper before the instance is cleared.
			AppHost.idle(50);
			PlayerThread.release();
		}
		AppHost.end();
	}

	@Test
	public void audioLinkShowsLoadingThenTrack() {
		CountDownLatch network = new CountDownLatch(1);
		// Drops the media info registered in media(), so durations come only from the provider
		// below.
		ShadowMediaPlayer.resetStaticState();
		// The provider blocks the player on the latch for at most 10 s, holding it in the loading
		// state until the test counts down.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				network.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new MediaInfo(185000, 0);
		});
		openAudioTab();
		click(0);
		// Shown while the provider is still blocked.
		waitFor("Loading track…");
		network.countDown();
		waitFor("Welcome message", "03:05");
		// Once playing, the bar sits collapsed, with only its bottom part pushed below the edge.
		assertEquals(-view(R.id.player_bottom).getHeight(), margin());
		// Three seconds of main-looper time advance the shadow player, so the elapsed time reads
		// 00:03.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		waitFor("00:03");
	}

	@Test
	public void controlsPauseSeekNextAndStop() {
		openAudioTab();
		click(0);
		waitFor("Welcome message");
		// The thread's player is read directly so its state can be checked against the button.
		MediaPlayer mp = PlayerThread.getInstance().mediaPlayer;
		ImageButton play = (ImageButton) view(R.id.player_play);
		play.performClick();
		assertFalse(mp.isPlaying());
		// A paused player shows the play icon; a playing one shows pause.
		assertEquals(R.drawable.player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertTrue(mp.isPlaying());
		assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

		// the stream reports it is all buffered; the user drags the thumb to the middle
		ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 100);
		SeekBar seek = (SeekBar) view(R.id.player_seek);
		// With buffering reported at 100 percent, half the width of a 185 s track seeks to about
		// 92 s, which the bar shows as 01:32.
		drag(seek, seek.getWidth() / 2);
		// The bar's second visible text is the elapsed time.
		assertTrue(AppHost.idleUntil(() -> bar().get(1).startsWith("01:3"), 3000));

		view(R.id.player_next).performClick();
		// Next moves to the second row's track, 65 s long.
		waitFor("Spring song", "01:05");

		view(R.id.player_stop).performClick();
		AppHost.idle(1000);
		// Stop unprepares the player and hides the whole bar, its full height below the edge.
		assertFalse(PlayerThread.getInstance().prepared);
		assertEquals(-view(R.id.player).getHeight(), margin());
	}

	@Test
	public void titleClickOpensAndCollapsesBar() {
		openAudioTab();
		click(0);
		waitFor("Welcome message");
		view(R.id.player_title).performClick();
		AppHost.idle(800);
		// An open bar has no bottom margin; a second click collapses it again.
		assertEquals(0, margin());
		view(R.id.player_title).performClick();
		AppHost.idle(800);
		assertEquals(-view(R.id.player_bottom).getHeight(), margin());
	}

	@Test
	public void endOfTrackAndUnplayableTracksShowConnectionError() throws Exception {
		List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
		// Records every player the app creates, so the test can check which of them were released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		openAudioTab();
		// the end of "Spring song" goes on to "Lost recording", whose file is not on the server
		click(1);
		waitFor("Spring song");
		// 66 s passes the end of the 65 s track, so playback moves on to the next row, whose file
		// fails.
		ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS);
		waitFor("Cannot play this track");
		// each player but the one in use was released
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// server gone: a track not fetched before
		AppHost.stopServer();
		try {
			click(0);
			waitFor("Cannot play this track");
		} finally {
			AppHost.server();
		}
		// After the error the bar returns to its collapsed position.
		assertEquals(-view(R.id.player_bottom).getHeight(), margin());
		click(0);
		waitFor("Welcome message");
		// a track the server does not have, asked for while one plays
		PlayerThread.getInstance().load("tt://tabBar/#20-9");
		waitFor("Cannot play this track");
	}

	@Test
	public void pauseShutsThreadDownAndResumeMakesANewOne() {
		openAudioTab();
		click(0);
		waitFor("Welcome message");
		PlayerThread before = PlayerThread.getInstance();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pausing the tab activity ends the player thread; resuming creates a fresh instance that
		// can still play.
		instrumentation.callActivityOnPause(tabs);
		AppHost.idle(1000);
		assertFalse(before.isAlive());
		instrumentation.callActivityOnResume(tabs);
		AppHost.idle(1000);
		assertNotSame(before, PlayerThread.getInstance());
		click(1);
		waitFor("Spring song");
	}

	private void openAudioTab() {
		tabs = (TabActivity) AppHost.launch(TabActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the tab bar, then for the audio list's 3 rows; these results go unchecked, so
		// a timeout shows up in later waits.
		AppHost.idleUntil(() -> tabs.getTabHost().getTabWidget().getTabCount() > 1, 10000);
		tabs.getTabHost().setCurrentTabByTag("20");
		AppHost.idleUntil(() -> list() != null && list().getChildCount() == 3, 10000);
	}

	private void waitFor(String... texts) {
		// Polls up to 5 s until the bar shows every given text; on failure the message lists what
		// it did show.
		boolean shown = AppHost.idleUntil(() -> bar().containsAll(Arrays.asList(texts)), 5000);
		assertTrue(bar().toString(), shown);
	}

	private ListView list() {
		TabActivityGroup group = (TabActivityGroup) tabs.getCurrentActivity();
		// Null until the group has a current activity, which callers treat as not loaded yet.
		return group.getCurrentActivity() == null ? null : (ListView) group.getCurrentActivity().findViewById(android.R.id.list);
	}

	private void click(int position) {
		// Passes the position as both position and id; getChildAt counts from the first visible
		// child, so the row must be on screen.
		list().performItemClick(list().getChildAt(position), position, position);
	}

	private View view(int id) {
		return tabs.findViewById(id);
	}

	private List<String> bar() {
		return AppHost.visibleTexts(view(R.id.player));
	}

	private int margin() {
		return ((RelativeLayout.LayoutParams) view(R.id.player).getLayoutParams()).bottomMargin;
	}

	private static void drag(SeekBar seek, int x) {
		long t = SystemClock.uptimeMillis();
		int y = seek.getHeight() / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN at x 0, then MOVE and UP at x, all with one timestamp, drags the thumb from the
			// start to x.
			seek.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? 0 : x, y, 0));
		}
	}
}
