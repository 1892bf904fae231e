// Stand-in for the Salesforce mobile SDK: the client manager (mangled name b.a). With an account of
// the type it hands back a REST client; without one it opens the sign-in screen, or with no
// activity hands back null.
package com.salesforce.androidsdk.b;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.salesforce.androidsdk.ui.LoginActivity;

public class a {
	/** The request waiting for the sign-in screen, if any. */
	private static a pending;

	final Context context;
	final String accountType;
	final f options;
	private g callback;

	public a(Context context, String accountType, f options) {
		this.context = context;
		this.accountType = accountType;
		this.options = options;
	}

	/** The callback runs on the calling thread, or on the main thread after the sign-in screen. */
	public void a(Activity activity, g callback) {
		if (AccountManager.get(context).getAccountsByType(accountType).length > 0) {
			callback.a(new h(context));
		} else if (activity != null) {
			this.callback = callback;
			pending = this;
			activity.startActivity(new Intent(activity, LoginActivity.class)
					.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType));
		} else {
			callback.a(null);
		}
	}

	/** Called by the sign-in screen: the waiting callback gets a client, or null when sign-in failed. */
	public static void signInDone(boolean success) {
		a request = pending;
		pending = null;
		if (request != null)
			request.callback.a(success ? new h(request.context) : null);
	}
}
