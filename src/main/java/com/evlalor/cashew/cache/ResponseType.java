/*
 * Selects how callService converts a response body before returning it.
 */
package com.evlalor.cashew.cache;

enum ResponseType {
	String,
	Drawable,
	Json,
	None
}
