package com.evlalor.cashew.item.slideshow;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class SlideShowTouchListener implements View.OnTouchListener {
	final SlideShowLayout layout;
	private PointF startPoint;
	private int startScrollX;

	SlideShowTouchListener(final SlideShowLayout layout) {
		this.layout = layout;
		this.startPoint = new PointF();
		this.startScrollX = 0;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// The mask strips the pointer index bits, so secondary pointers map to the plain actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// User starts the scroll, remember the initial scroll and touch position
				this.startScrollX = layout.getScrollX();
				this.startPoint.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				// User is scrolling the page
				final TouchImageView image = layout.getCurrentImageView();
				// A zoomed image or one with a gesture in progress keeps the move for itself, and
				// the page does not scroll.
				if (image.hasDrawable()
						&& (!image.isAtMinScale() || image.getTouchMode() != 0)) {
					// The image is zoomed or busy with its own gesture
					layout.snapToNearestPage();
				} else {
					// Calculate the distance of the movement
					final float dx = startPoint.x - event.getX();
					// Calculate the scroll depending on the first point
					final int scrollToX = (int) dx + startScrollX;

					layout.scrollTo(scrollToX, 0);
					layout.updatePositionLabel();
				}
				break;

			case MotionEvent.ACTION_UP:
				layout.snapToNearestPage();
				break;
		}
		// Returning false lets the view's own touch handling still run.
		return false;
	}
}
