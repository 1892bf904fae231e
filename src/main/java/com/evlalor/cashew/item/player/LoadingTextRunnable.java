/*
 * Posted by the player loop before it prepares a track, to show the loading text as the title.
 */
package com.evlalor.cashew.item.player;

import com.evlalor.hillrom.R;

final class LoadingTextRunnable implements Runnable {

	final PlayerThread player;

	LoadingTextRunnable(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.titleText.setText(R.string.player_loading);
	}
}
