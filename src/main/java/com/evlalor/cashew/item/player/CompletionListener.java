/*
 * When a track ends, loads the successor id set by PlayerThread if there is one; otherwise it
 * stops and releases the player and tells the listener playback stopped.
 */
package com.evlalor.cashew.item.player;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final PlayerThread player;

	CompletionListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (player.nextMediaId != null) {
			player.load(player.nextMediaId);
		} else {
			player.stopPlayback();
			if (player.listener != null) {
				player.listener.onPlaybackStopped();
			}
		}
	}
}
