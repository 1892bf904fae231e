/*
 * Turns image drag callbacks into paging: drag start scrolls to the previous page, and drag end
 * scrolls to the next.
 */
package com.evlalor.cashew.item.slideshow;

final class SlideShowDragListener implements OnImageDraggedListener  {
	final SlideShowLayout layout;

	SlideShowDragListener(final SlideShowLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onDragStart() {
		layout.scrollToPreviousPage();
	}

	@Override
	public final void onDragEnd() {
		layout.scrollToNextPage();
	}
}
