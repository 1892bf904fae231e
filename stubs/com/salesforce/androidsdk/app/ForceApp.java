// Stand-in for the Salesforce mobile SDK: the application base class that the app's SalesforceApp
// extends. Called members only.
package com.salesforce.androidsdk.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Application;

import com.salesforce.androidsdk.ui.SalesforceR;

public abstract class ForceApp extends Application {
	public static ForceApp APP;

	@Override
	public void onCreate() {
		super.onCreate();
		APP = this;
	}

	public abstract Class<? extends Activity> getMainActivityClass();

	protected abstract String getKey(String name);

	public abstract SalesforceR getSalesforceR();

	/** Passcode hash; this stand-in keeps no passcode, so it is null. */
	public String getPasscodeHash() {
		return null;
	}

	/** Signs out at once: removes the account and clears the cookies. */
	public void logout() {
		AccountManager manager = AccountManager.get(this);
		for (Account account : manager.getAccountsByType(getString(getSalesforceR().stringAccountType())))
			manager.removeAccountExplicitly(account);
		new ClearCookiesCallback(this).run(null);
	}

	/** Removes the account, then runs the callback (whose result is false when there was none). */
	public void removeAccount(AccountManagerCallback<Boolean> callback) {
		String type = getString(getSalesforceR().stringAccountType());
		Account[] accounts = AccountManager.get(this).getAccountsByType(type);
		AccountManager.get(this).removeAccount(
				accounts.length > 0 ? accounts[0] : new Account("none", type), callback, null);
	}
}
