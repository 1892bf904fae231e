/*
 * On a media player error, stops and releases the player, shows the connection error and notifies
 * the listener; returning true marks the error handled.
 */
package com.evlalor.cashew.item.player;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	final PlayerThread player;

	ErrorListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		player.stopPlayback();
		player.showError();
		if (player.listener != null) {
			player.listener.onPlaybackError();
		}
		return true;
	}
}
