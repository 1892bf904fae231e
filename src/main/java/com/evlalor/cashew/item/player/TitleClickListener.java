/*
 * Forwards clicks on the track title to the player's ItemLoadListener, if one is set.
 */
package com.evlalor.cashew.item.player;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {

	final PlayerThread player;

	TitleClickListener(PlayerThread player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		if (player.listener != null) {
			player.listener.onTitleClicked();
		}
	}
}
