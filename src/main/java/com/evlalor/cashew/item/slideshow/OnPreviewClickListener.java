/*
 * Receives the absolute item index of a clicked preview thumbnail.
 */
package com.evlalor.cashew.item.slideshow;

public interface OnPreviewClickListener {
	void onItemClick(final int position);
}
