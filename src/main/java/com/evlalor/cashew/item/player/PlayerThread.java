/*
 * Runs one background loop that fetches track metadata, prepares and plays the audio with
 * MediaPlayer, and posts UI updates through a Handler as Runnables. Callers create the shared
 * instance with init, call load with a track id to start or wake the thread, and call release to
 * stop it. The loop and the UI-thread listeners share the prepared, paused, loading and
 * updateProgress flags and the player object. Waiting and notifying use this object's monitor, and
 * stopping and releasing the player happen under it too.
 */
package com.evlalor.cashew.item.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.hillrom.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Streams audio tracks and keeps the player controls up to date.
 */
public final class PlayerThread extends Thread {

	/**
	 * init replaces the shared player; release shuts it down and clears it.
	 */
	private static PlayerThread instance = null;
	private Handler handler;
	ItemLoadListener listener;
	MediaPlayer mediaPlayer;

	ImageButton playButton;
	ImageButton nextButton;
	ImageButton stopButton;

	SeekBar seekBar;
	TextView positionText;
	TextView durationText;
	TextView titleText;

	boolean prepared;
	boolean paused;
	boolean updateProgress;
	private boolean loading;
	private String mediaId;
	String nextMediaId;

	public static void init(Handler handler, View v) {
		instance = new PlayerThread(handler, v);
	}

	/**
	 * Shutdown runs before the view references are dropped, so its clearUi still has a handler to
	 * post to.
	 */
	public static void release() {
		if (instance != null) {
			instance.shutdown();
			instance.listener = null;
			instance.handler = null;
			instance.playButton = null;
			instance.nextButton = null;
			instance.stopButton = null;
			instance.seekBar = null;
			instance.positionText = null;
			instance.durationText = null;
			instance.titleText = null;
			instance = null;
		}
	}

	public static PlayerThread getInstance() {
		return instance;
	}

	/**
	 * Looks up the controls in v and wires their listeners, so every id used here must be present
	 * in v.
	 */
	private PlayerThread(Handler handler, View v) {
		this.handler = handler;
		this.listener = null;

		this.playButton = (ImageButton) v.findViewById(R.id.player_play);
		this.nextButton = (ImageButton) v.findViewById(R.id.player_next);
		this.stopButton = (ImageButton) v.findViewById(R.id.player_stop);
		this.seekBar = (SeekBar) v.findViewById(R.id.player_seek);
		this.positionText = (TextView) v.findViewById(R.id.player_position);
		this.durationText = (TextView) v.findViewById(R.id.player_duration);
		this.titleText = (TextView) v.findViewById(R.id.player_title);

		titleText.setOnClickListener(new TitleClickListener(this));

		// One listener serves all three buttons and tells them apart by identity.
		ControlsClickListener controlsListener = new ControlsClickListener(this);
		playButton.setOnClickListener(controlsListener);
		nextButton.setOnClickListener(controlsListener);
		stopButton.setOnClickListener(controlsListener);

		SeekListener seekListener = new SeekListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);

		this.prepared = false;
		this.paused = false;
		this.loading = false;
		this.mediaId = null;
		this.nextMediaId = null;
		// Progress updates start enabled; SeekListener turns them off while the user drags.
		this.updateProgress = true;
	}

	public final void setListener(ItemLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (listener != null) {
				listener.onPlayerStarted();
			}
			boolean fail = false;
			boolean retry = false;
			// Each pass runs at most one load, then either posts the position or waits; an
			// interrupt ends the loop through this check or through InterruptedException from wait
			// or sleep.
			while (!isInterrupted()) {
				long before = System.currentTimeMillis();
				if (loading) {
					try {
						JSONObject json;
						// A retry reads the metadata cached under this id earlier instead of
						// fetching it again.
						if (!retry) {
							json = DataManager.getAppContent(mediaId);
							// save content to cache
							BitmapCache.putJson(BitmapCache.getCacheKey(mediaId), json);
						} else {
							json = BitmapCache.getJson(BitmapCache.getCacheKey(mediaId));
						}
						if (json != null) {
							JSONObject resultSet = json.getJSONObject("resultSet");
							final String mediaUrl = resultSet.getString("mp3Url");
							final String mediaTitle = resultSet.getString("mp3Title");
							final String nextMp3 = resultSet.getString("nextMp3");
							nextMediaId = "tt://tabBar/#" + resultSet.getString("parentId") + "-"
									+ nextMp3;

							handler.post(new LoadingTextRunnable(this));
							// An existing player is stopped and reset for reuse; otherwise a new
							// one is created and its listeners are registered once. Until the new
							// track is prepared, controls are ignored and a failed load shows the
							// error.
							if (prepared) {
								mediaPlayer.stop();
								mediaPlayer.reset();
								this.prepared = false;
							} else {
								if (mediaPlayer != null) {
									mediaPlayer.release();
								}
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
								mediaPlayer.setOnCompletionListener(new CompletionListener(this));
								mediaPlayer.setOnErrorListener(new ErrorListener(this));
							}

							// prepare blocks until the stream is ready, which is why loading runs
							// on this thread rather than the UI thread.
							mediaPlayer.setDataSource(mediaUrl);
							mediaPlayer.prepare();
							mediaPlayer.start();

							// The duration is in milliseconds, so 185000 gives 3 minutes and 5
							// seconds.
							int duration = mediaPlayer.getDuration();
							final int durationSeconds = (duration / 1000) % 60;
							final int durationMinutes = (duration / 1000) / 60;

							handler.post(new TrackStartRunnable(this, durationMinutes, durationSeconds, duration, mediaTitle));

							this.loading = false;
							this.paused = false;
							this.prepared = true;
						} else {
							fail = true;
						}
						// A finished attempt ends retry mode, whether it succeeded or not.
						retry = false;
					} catch (JSONException e) {
						e.printStackTrace();
						fail = true;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// A network error gets one retry from the cache; a second failure in a row
						// sets fail.
						if (retry) {
							retry = false;
							fail = true;
						} else {
							retry = true;
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (retry) {
							retry = false;
							fail = true;
						} else {
							retry = true;
						}
					}
				}

				// While a retry is pending, the pass skips UI work and the sleep, so the loop
				// loads again at once.
				if (!retry) {
					if (prepared && !paused && !fail) {
						int position;
						// stop and the error and completion listeners release the player on the UI
						// thread while holding this object's monitor.
						synchronized (this) {
							position = prepared ? this.mediaPlayer.getCurrentPosition() : 0;
						}
						final int positionSeconds = (position / 1000) % 60;
						final int positionMinutes = (position / 1000) / 60;
						handler.post(new PositionRunnable(this, positionMinutes, positionSeconds, position));
					} else {
						// A paused player keeps its labels; otherwise the UI is reset.
						if (!paused) {
							clearUi();
						}
						// The failure is reported once and cleared, and loading is dropped so the
						// thread waits for a new load.
						if (fail) {
							fail = false;
							this.loading = false;
							showError();
							if (listener != null) {
								listener.onPlaybackError();
							}
						}
						// loading is checked under the monitor that load notifies on, so a load
						// made before this point is not missed.
						synchronized (this) {
							if (!loading) {
								wait();
							}
						}
					}
					// Passes are paced to about 500 ms, so the position label updates about twice
					// a second.
					long elapsed = System.currentTimeMillis() - before;
					if (elapsed < 500) {
						Thread.sleep(500 - elapsed);
					}
				}
			}

		} catch (InterruptedException e) {
			// exiting
		}
	}

	/**
	 * Starts loading and playing the track with the given id.
	 * 
	 * @param content
	 *            track id
	 */
	public final void load(String content) {
		// Clearing the successor means a completion or next click during the fetch does not jump
		// to the old track's successor.
		this.mediaId = content;
		this.nextMediaId = null;
		this.loading = true;
		// The first load starts the thread; later loads wake it if it is waiting.
		if (!isAlive()) {
			start();
		} else {
			synchronized (this) {
				this.notify();
			}
		}
		if (listener != null) {
			listener.onLoadStarted();
		}
	}

	/**
	 * Stops thread.
	 */
	public final void shutdown() {
		// The interrupt ends run through the loop check or through InterruptedException from wait
		// or sleep.
		if (isAlive()) {
			interrupt();
		}
		if (prepared) {
			stopPlayback();
			clearUi();
			if (listener != null) {
				listener.onPlaybackStopped();
			}
		}
	}

	/**
	 * Synchronized so a release cannot overlap the loop's position read; mediaPlayer must not be
	 * null here.
	 */
	final synchronized void stopPlayback() {
		this.prepared = false;
		this.paused = false;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
	}

	private void clearUi() {
		handler.post(new ResetRunnable(this));
	}

	final void showError() {
		handler.post(new ConnectionErrorRunnable(this));
	}
}
