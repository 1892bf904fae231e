package com.evlalor.cashew.item.slideshow;

/**
 * Scrolls at a constant speed for 250 ms. The velocity is in pixels per millisecond, so 2 px/ms
 * moves 500 px.
 */
final class ScrollAnimation implements Runnable {
	final SlideShowLayout layout;
	final long startTime;
	final int startScrollX;
	final float velocity;

	ScrollAnimation(final SlideShowLayout layout, final long startTime,
			final int startScrollX, final float velocity) {
		this.layout = layout;
		this.startTime = startTime;
		this.startScrollX = startScrollX;
		this.velocity = velocity;
	}

	@Override
	public final void run() {
		// Calculate the time from scroll start and limit it to 250 ms
		final float dt = Math.min(250f, System.currentTimeMillis() - this.startTime);
		// Calculate the new scrollX
		final int scrollToX = startScrollX + (int) (velocity * dt);
		layout.scrollTo(scrollToX, 0);
		layout.updatePositionLabel();
		// Continue animation if we're not at 250ms yet
		if (dt < 250) {
			// Reposting once per frame ends with a last frame at exactly the capped time.
			layout.handler.post(this);
		}
	}
}
