package com.evlalor.cashew.cache;

import android.graphics.Bitmap;

/**
 * Memory cache whose size counts the bytes of the bitmaps it holds.
 */
public final class LruBitmapCache extends android.support.v4.util.LruCache<String, Bitmap> {

	public LruBitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
