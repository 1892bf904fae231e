/*
 * Posted through PlayerThread.showError to run on the handler's thread; it zeroes the time labels
 * and seek bar and shows the connection error text as the title.
 */
package com.evlalor.cashew.item.player;

import com.evlalor.hillrom.R;

final class ConnectionErrorRunnable implements Runnable {

	final PlayerThread player;

	ConnectionErrorRunnable(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.positionText.setText("00:00");
		player.durationText.setText("00:00");
		player.seekBar.setProgress(0);
		player.seekBar.setSecondaryProgress(0);
		player.seekBar.setMax(0);
		player.titleText.setText(R.string.player_connection_error);
	}
}
