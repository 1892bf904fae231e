/*
 * Drag start and drag end callbacks handed to each slide image view.
 */
package com.evlalor.cashew.item.slideshow;

public interface OnImageDraggedListener {
	public void onDragStart();
	public void onDragEnd();
}
