// Stand-in for the GCM client library's broadcast receiver: hands each intent to the service class named by
// getGCMIntentServiceClassName(Context).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	/** Class name of the service that handles the intents. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), getGCMIntentServiceClassName(context));
		context.startService(intent);
	}
}
