/*
 * Hands incoming GCM broadcasts to the intent service whose class name is returned below.
 */
package com.evlalor.cashew.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected final String getGCMIntentServiceClassName(Context context) {
		return "com.evlalor.cashew.gcm.GCMIntentService";
	}
}
