/*
 * Posted by clearUi to empty the controls: zero times, a seek bar with max 0 and no title.
 */
package com.evlalor.cashew.item.player;

final class ResetRunnable implements Runnable {

	final PlayerThread player;

	ResetRunnable(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.positionText.setText("00:00");
		player.durationText.setText("00:00");
		player.seekBar.setProgress(0);
		player.seekBar.setSecondaryProgress(0);
		player.seekBar.setMax(0);
		player.titleText.setText("");
	}
}
