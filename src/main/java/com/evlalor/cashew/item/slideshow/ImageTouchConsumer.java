/*
 * Touch listener for a full-size image's loading spinner; returning true for every event consumes
 * the touches at the spinner.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchConsumer implements View.OnTouchListener {
	final SlideShowImageAdapter adapter;

	ImageTouchConsumer(final SlideShowImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Consume every touch on the loading indicator
		return true;
	}
}
