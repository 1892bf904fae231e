// Stand-in for the GCM client library's registrar: makes a device token (a random UUID kept in shared preferences) and delivers it to the app's GCM service as GCM would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.push.android.registration", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	/** Hands the token (made once, then kept) to the app's registered callback. */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.equals("")) {
			regId = UUID.randomUUID().toString();
			prefs(context).edit().putString("regId", regId).commit();
		}
		deliver(context, "registration_id", regId);
	}

	/** Drops the token and hands it to the app's unregistered callback. */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove("regId").putBoolean("onServer", false).commit();
		deliver(context, "unregistered", regId);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	private static void deliver(Context context, String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context.getPackageName(), "com.evlalor.cashew.gcm.GCMIntentService");
		intent.putExtra(key, value);
		context.startService(intent);
	}
}
