package com.evlalor.cashew.item.player;

/**
 * What PlayerThread tells the screen that shows its bar.
 */
public interface ItemLoadListener {

	void onPlayerStarted();

	void onLoadStarted();

	void onPlaybackStopped();

	void onPlaybackError();

	void onTitleClicked();
}
