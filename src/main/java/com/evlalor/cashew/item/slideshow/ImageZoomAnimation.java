package com.evlalor.cashew.item.slideshow;

/**
 * Zooms the image linearly over 250 ms.
 */
final class ImageZoomAnimation implements Runnable {
	final TouchImageView view;
	final long startTime;
	final float startScale;
	final float scaleSpeed;

	ImageZoomAnimation(final TouchImageView view, final long startTime,
			final float startScale, final float scaleSpeed) {
		this.view = view;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleSpeed = scaleSpeed;
	}

	@Override
	public final void run() {
		// Calculate the time from zoom start and limit it to 250 ms
		final float dt = Math.min(250f, System.currentTimeMillis() - this.startTime);
		// Calculate the new scale
		final float scaleFactor = (startScale + (scaleSpeed * dt)) / view.getCurrentScale();
		view.matrix.postScale(scaleFactor, scaleFactor);
		view.setImageMatrix(view.matrix);
		// Bounds are checked after every step so the image stays in place while zooming.
		TouchImageView.centerImage(view);

		// Continue animation if we're not at 250ms yet
		if (dt < 250) {
			view.handler.post(this);
		}
	}
}
