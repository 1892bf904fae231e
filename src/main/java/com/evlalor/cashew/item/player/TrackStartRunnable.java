/*
 * Posted after a track starts playing, to show its duration as mm:ss and its title, reset position
 * and buffering, size the seek bar to the duration in ms and switch the play button to its pause
 * icon.
 */
package com.evlalor.cashew.item.player;

import com.evlalor.hillrom.R;

final class TrackStartRunnable implements Runnable {

	final PlayerThread player;
	private final int minutes;
	private final int seconds;
	final int durationMs;
	private final String title;

	TrackStartRunnable(PlayerThread player, int minutes, int seconds, int durationMs, String title) {
		this.player = player;
		this.minutes = minutes;
		this.seconds = seconds;
		this.durationMs = durationMs;
		this.title = title;
	}

	@Override
	public final void run() {
		player.positionText.setText("00:00");
		player.durationText.setText(String.format("%1$02d:%2$02d", minutes, seconds));
		player.seekBar.setProgress(0);
		player.seekBar.setSecondaryProgress(0);
		// The max is in milliseconds, matching the positions that PositionRunnable and
		// SeekListener use.
		player.seekBar.setMax(durationMs);
		player.titleText.setText(title);
		player.playButton.setImageResource(R.drawable.player_pause);
	}
}
