// Stand-in for the Salesforce mobile SDK: the client manager, with its login options and the
// callback that receives a REST client. With an account of the type it hands back a REST client;
// without one it opens the sign-in screen, or with no activity hands back null.
package com.salesforce.androidsdk.rest;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.salesforce.androidsdk.ui.LoginActivity;

public class ClientManager {
	/** The request waiting for the sign-in screen, if any. */
	private static ClientManager pending;

	final Context context;
	final String accountType;
	final LoginOptions options;
	private RestClientCallback callback;

	public ClientManager(Context context, String accountType, LoginOptions options) {
		this.context = context;
		this.accountType = accountType;
		this.options = options;
	}

	/** The callback runs on the calling thread, or on the main thread after the sign-in screen. */
	public void getRestClient(Activity activity, RestClientCallback callback) {
		if (AccountManager.get(context).getAccountsByType(accountType).length > 0) {
			callback.authenticatedRestClient(new RestClient(context));
		} else if (activity != null) {
			this.callback = callback;
			pending = this;
			activity.startActivity(new Intent(activity, LoginActivity.class)
					.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType));
		} else {
			callback.authenticatedRestClient(null);
		}
	}

	/** Called by the sign-in screen: the waiting callback gets a client, or null when sign-in failed. */
	public static void signInDone(boolean success) {
		ClientManager request = pending;
		pending = null;
		if (request != null)
			request.callback.authenticatedRestClient(success ? new RestClient(request.context) : null);
	}

	/** The login options. */
	public static class LoginOptions {
		final String loginUrl;
		final String passcodeHash;
		final String callbackUrl;
		final String consumerKey;
		final String[] scopes;

		public LoginOptions(String loginUrl, String passcodeHash, String callbackUrl, String consumerKey, String[] scopes) {
			this.loginUrl = loginUrl;
			this.passcodeHash = passcodeHash;
			this.callbackUrl = callbackUrl;
			this.consumerKey = consumerKey;
			this.scopes = scopes;
		}
	}

	/** Receives a REST client, or null when sign-in failed. */
	public interface RestClientCallback {
		void authenticatedRestClient(RestClient client);
	}
}
