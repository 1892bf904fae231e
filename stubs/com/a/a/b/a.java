// Stand-in for the GCM client library's base intent service (mangled name): turns registration and message intents into the app's callbacks.
package com.a.a.b;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a extends IntentService {
	protected a(String... senderIds) {
		super("GCMIntentService");
	}

	/** Registered with a token. */
	protected abstract void b(Context context, String registrationId);

	/** Unregistered; the token that was dropped. */
	protected abstract void c(Context context, String registrationId);

	/** A push message arrived. */
	protected abstract void a(Context context, Intent intent);

	/** Registration failed. */
	public abstract void a(String errorId);

	/** A failure that may be retried; true lets it be retried. */
	protected boolean a(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			if (intent.getStringExtra("registration_id") != null)
				b(this, intent.getStringExtra("registration_id"));
			else if (intent.getStringExtra("unregistered") != null)
				c(this, intent.getStringExtra("unregistered"));
			else if (intent.getStringExtra("error") != null)
				a(intent.getStringExtra("error"));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			a(this, intent);
		}
	}
}
