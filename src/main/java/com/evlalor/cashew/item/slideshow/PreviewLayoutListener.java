/*
 * Resizes a preview image after layout so its height follows its real width and the size ratio
 * parsed from its file name. It then unregisters itself, so it runs once.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SlideShowPreviewAdapter adapter;
	final ImageView imageView;
	final int heightRatio;
	final int widthRatio;

	PreviewLayoutListener(final SlideShowPreviewAdapter adapter,
			final ImageView imageView, final int height, final int width) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.heightRatio = height;
		this.widthRatio = width;
	}

	@Override
	public final void onGlobalLayout() {
		// Keep the image's aspect ratio for the laid out width
		final int height = imageView.getWidth() * heightRatio / widthRatio;

		// Integer division is used: a width of 320 with a ratio of 480/640 gives 320*480/640 = 240
		// pixels.
		final ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = height;
		imageView.setLayoutParams(params);

		imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
