/*
 * Posted on each loop pass while playing, to show the elapsed time as mm:ss and, unless the user
 * is dragging, move the seek bar to the position in ms.
 */
package com.evlalor.cashew.item.player;

final class PositionRunnable implements Runnable {

	final PlayerThread player;
	private final int minutes;
	private final int seconds;
	final int position;

	PositionRunnable(PlayerThread player, int positionMinutes, int positionSeconds, int position) {
		this.player = player;
		this.minutes = positionMinutes;
		this.seconds = positionSeconds;
		this.position = position;
	}

	@Override
	public final void run() {
		player.positionText.setText(String.format("%1$02d:%2$02d", minutes, seconds));
		if (player.updateProgress) {
			player.seekBar.setProgress(position);
		}
	}
}
