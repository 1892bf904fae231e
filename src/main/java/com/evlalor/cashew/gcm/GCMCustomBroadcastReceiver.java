package com.evlalor.cashew.gcm;

import android.content.Context;

import com.a.a.b.b;

public class GCMCustomBroadcastReceiver extends b {
	@Override
	protected final String a(Context context) {
		// Class name of GCMIntentService as a string. It must change if that class is renamed or
		// moved.
		return "com.evlalor.cashew.gcm.GCMIntentService";
	}
}
