/*
 * Click listener for one preview thumbnail that passes its absolute item index to the adapter's
 * itemClickListener, which must be set beforehand.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
	final SlideShowPreviewAdapter adapter;
	final int position;

	PreviewClickListener(final SlideShowPreviewAdapter adapter,
			final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		adapter.itemClickListener.onItemClick(this.position);
	}
}
