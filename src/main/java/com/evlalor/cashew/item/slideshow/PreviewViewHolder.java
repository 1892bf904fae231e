/*
 * Holds the three image views and spinners of one preview row, stored as the row's tag so a
 * recycled row skips the lookups.
 */
package com.evlalor.cashew.item.slideshow;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class PreviewViewHolder {
	final SlideShowPreviewAdapter adapter;

	PreviewViewHolder(final SlideShowPreviewAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public ProgressBar loading1;
	public ProgressBar loading2;
	public ProgressBar loading3;
}
