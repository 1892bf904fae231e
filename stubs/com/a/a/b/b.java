// Stand-in for the GCM client library's broadcast receiver (mangled name): hands each intent to the service class named by a(Context).
package com.a.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b extends BroadcastReceiver {
	/** Class name of the service that handles the intents. */
	protected String a(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), a(context));
		context.startService(intent);
	}
}
