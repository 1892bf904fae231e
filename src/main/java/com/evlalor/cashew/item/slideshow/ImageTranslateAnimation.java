package com.evlalor.cashew.item.slideshow;

import android.graphics.PointF;

/**
 * Pans the image at a constant velocity for 250 ms.
 */
final class ImageTranslateAnimation implements Runnable {
	final TouchImageView view;
	final long startTime;
	final PointF startPoint;
	final float velocityX;
	final float velocityY;

	ImageTranslateAnimation(final TouchImageView view, final long startTime,
			final PointF startPoint, final float velocityX, final float velocityY) {
		this.view = view;
		this.startTime = startTime;
		this.startPoint = startPoint;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public final void run() {
		// Calculate the time from animation start and limit it to 250 ms
		final float dt = Math.min(250f, System.currentTimeMillis() - this.startTime);
		// Calculate the new translation
		final float moveX = startPoint.x + (velocityX * dt);
		final float moveY = startPoint.y + (velocityY * dt);
		final PointF translate = view.getCurrentTranslation();
		// postTranslate is relative, so only the difference from the current translation is
		// applied.
		final float deltaX = moveX - translate.x;
		final float deltaY = moveY - translate.y;

		view.matrix.postTranslate(deltaX, deltaY);
		view.setImageMatrix(view.matrix);

		// Continue animation if we're not at 250ms yet
		if (dt < 250) {
			view.handler.post(this);
		}
	}
}
