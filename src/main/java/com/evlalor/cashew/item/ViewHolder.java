package com.evlalor.cashew.item;

/**
 * Tag of a list row: the layout it was inflated from, so that a recycled row of any renderer is
 * reused only for a row of the same layout.
 */
public class ViewHolder {
	public int layoutId;

	public ViewHolder(AbstractListContentRenderer renderer) {
	}
}
