/*
 * Exposes per-pointer coordinates of the wrapped event, so pinch code can read the first and
 * second pointers by index.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.MotionEvent;

public final class MultiTouchEventWrapper extends MotionEventWrapper {
	protected MultiTouchEventWrapper(MotionEvent event) {
		super(event);
	}

	public final float getX(int index) {
		return event.getX(index);
	}

	public final float getY(int index) {
		return event.getY(index);
	}
}
