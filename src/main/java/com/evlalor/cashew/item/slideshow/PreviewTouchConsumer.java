/*
 * Touch listener on a preview thumbnail's loading spinner; returning true consumes every touch
 * while the thumbnail loads.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchConsumer implements View.OnTouchListener {
	final SlideShowPreviewAdapter adapter;

	PreviewTouchConsumer(final SlideShowPreviewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Consume every touch on the loading indicator
		return true;
	}
}
