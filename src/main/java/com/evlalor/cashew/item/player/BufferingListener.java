/*
 * Mirrors the player's buffering percentage onto the seek bar's secondary progress, which
 * SeekListener uses as the furthest seekable point.
 */
package com.evlalor.cashew.item.player;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final PlayerThread player;

	BufferingListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The max is the duration in ms, so 40 percent of 180000 gives 72000.
		int secProgress = (player.seekBar.getMax() * percent) / 100;
		player.seekBar.setSecondaryProgress(secProgress);
	}
}
