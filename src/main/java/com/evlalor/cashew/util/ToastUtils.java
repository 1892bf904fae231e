package com.evlalor.cashew.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the forms without a context use the application context TabActivity sets.
 */
public final class ToastUtils {
	public static Context context;

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		show(context, resId);
	}

	public static void show(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
