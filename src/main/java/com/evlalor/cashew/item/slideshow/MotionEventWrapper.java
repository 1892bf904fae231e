/*
 * Wraps a MotionEvent behind one type, and create picks the multi-touch subclass when the runtime
 * can load it. The base class serves only the first pointer: the index-taking getters reject
 * indexes above zero and return the primary coordinates.
 */
package com.evlalor.cashew.item.slideshow;

import android.view.MotionEvent;

public class MotionEventWrapper {
	protected MotionEvent event;

	protected MotionEventWrapper(final MotionEvent event) {
		this.event = event;
	}

	public static MotionEventWrapper create(final MotionEvent event) {
		final MotionEventWrapper wrapper;
		// A VerifyError here means the subclass could not be linked, so the single-pointer wrapper
		// is used instead.
		try {
			wrapper = new MultiTouchEventWrapper(event);
		} catch (VerifyError e) {
			// Multitouch API not available on this platform
			return new MotionEventWrapper(event);
		}
		return wrapper;
	}

	public final int getAction() {
		return this.event.getAction();
	}

	public final float getX() {
		return this.event.getX();
	}

	public float getX(final int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return this.event.getX();
	}

	public final float getY() {
		return this.event.getY();
	}

	public float getY(final int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return this.event.getY();
	}

	private static void checkPointerIndex(final int pointerIndex) {
		if (pointerIndex > 0) {
			throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
		}
	}
}
