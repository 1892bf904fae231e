package com.evlalor.cashew.util;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 of the standard alphabet, as links and Basic authorisation carry it.
 */
public final class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws IOException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
