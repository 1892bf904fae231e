/*
 * Handles the play, next and stop buttons, and ignores every click until PlayerThread has prepared
 * a track.
 */
package com.evlalor.cashew.item.player;

import android.view.View;

import com.evlalor.hillrom.R;

final class ControlsClickListener implements View.OnClickListener {

	final PlayerThread player;

	ControlsClickListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		if (player.prepared) {
			if (v == player.playButton) {
				// Pausing sets paused, which makes the player loop stop posting positions and
				// wait; resuming clears it and notifies the thread so the loop wakes.
				if (player.mediaPlayer.isPlaying()) {
					player.mediaPlayer.pause();
					player.playButton.setImageResource(R.drawable.player_play);
					player.paused = true;
				} else {
					player.mediaPlayer.start();
					player.playButton.setImageResource(R.drawable.player_pause);
					player.paused = false;
					synchronized (player) {
						player.notify();
					}
				}
			} else if (v == player.nextButton) {
				// Next only reloads when the current track named a successor, and paused is
				// cleared either way.
				if (player.nextMediaId != null) {
					player.load(player.nextMediaId);
				}
				player.paused = false;
			} else if (v == player.stopButton) {
				player.prepared = false;
				player.paused = false;
				if (player.mediaPlayer.isPlaying()) {
					player.mediaPlayer.stop();
				}
				if (player.listener != null) {
					player.listener.onPlaybackStopped();
				}
				// Release runs under the thread's monitor, so it cannot overlap the loop's
				// synchronized position read, which checks prepared first.
				synchronized (player) {
					player.mediaPlayer.release();
				}
			}
		}
	}
}
