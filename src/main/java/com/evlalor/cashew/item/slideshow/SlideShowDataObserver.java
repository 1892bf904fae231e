/*
 * When the adapter data changes, redraws the slideshow layout and requests a new layout pass; data
 * invalidation is ignored.
 */
package com.evlalor.cashew.item.slideshow;

import android.database.DataSetObserver;

final class SlideShowDataObserver extends DataSetObserver {
	final SlideShowLayout layout;

	SlideShowDataObserver(final SlideShowLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onChanged() {
		layout.invalidate();
		layout.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		return;
	}
}
