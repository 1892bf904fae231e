// Stand-in for the Salesforce mobile SDK: the application base class (mangled name a.a) that the
// app's SalesforceApp extends. Called members only.
package com.salesforce.androidsdk.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Application;

public abstract class a extends Application {
	public static a a_3;

	@Override
	public void onCreate() {
		super.onCreate();
		a_3 = this;
	}

	public abstract Class<? extends Activity> a();

	protected abstract String a(String name);

	public abstract com.salesforce.androidsdk.ui.p b();

	/** Passcode hash; this stand-in keeps no passcode, so it is null. */
	public String e() {
		return null;
	}

	/** Signs out at once: removes the account and clears the cookies. */
	public void g() {
		AccountManager manager = AccountManager.get(this);
		for (Account account : manager.getAccountsByType(getString(b().a())))
			manager.removeAccountExplicitly(account);
		new b(this).run(null);
	}

	/** Removes the account, then runs the callback (whose result is false when there was none). */
	public void a(AccountManagerCallback<Boolean> callback) {
		String type = getString(b().a());
		Account[] accounts = AccountManager.get(this).getAccountsByType(type);
		AccountManager.get(this).removeAccount(
				accounts.length > 0 ? accounts[0] : new Account("none", type), callback, null);
	}
}
