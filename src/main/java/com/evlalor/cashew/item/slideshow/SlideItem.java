/*
 * Holds one slide's two image URLs and the views an ImageLoadTask updates: it hides the progress
 * bar and sets the thumbnail, then the full image, on the image view.
 */
package com.evlalor.cashew.item.slideshow;

import android.widget.ImageView;
import android.widget.ProgressBar;

public final class SlideItem {
	final SlideShowAdapter adapter;
	public String imageUrl;
	public String thumbnailUrl;
	public ProgressBar progressBar;
	public ImageView imageView;

	protected SlideItem(SlideShowAdapter adapter) {
		this.adapter = adapter;
	}
}
