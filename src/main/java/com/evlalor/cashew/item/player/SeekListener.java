/*
 * Lets the user seek by dragging: position updates from the loop pause while the bar is touched,
 * and on release the player seeks to the chosen point, clamped to the buffered amount.
 */
package com.evlalor.cashew.item.player;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {

	final PlayerThread player;
	private int progress;

	SeekListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user moves are stored, so the loop's setProgress calls do not change the seek
		// target.
		if (fromUser) {
			this.progress = progress;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		player.updateProgress = false;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (player.prepared) {
			int secondary = seekBar.getSecondaryProgress();
			// Dragging to 90000 ms with only 60000 buffered seeks to 60000 and moves the thumb
			// back.
			if (progress > secondary) {
				progress = secondary;
				seekBar.setProgress(progress);
			}
			player.mediaPlayer.seekTo(progress);
		}
		player.updateProgress = true;
	}
}
