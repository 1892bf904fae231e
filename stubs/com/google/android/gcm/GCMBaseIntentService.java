// Stand-in for the GCM client library's base intent service: turns registration and message intents into the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** Registered with a token. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Unregistered; the token that was dropped. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** A push message arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration failed. */
	public abstract void onError(String errorId);

	/** A failure that may be retried; true lets it be retried. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			if (intent.getStringExtra("registration_id") != null)
				onRegistered(this, intent.getStringExtra("registration_id"));
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this, intent.getStringExtra("unregistered"));
			else if (intent.getStringExtra("error") != null)
				onError(intent.getStringExtra("error"));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(this, intent);
		}
	}
}
