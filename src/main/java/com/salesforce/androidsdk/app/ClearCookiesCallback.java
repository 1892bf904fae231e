/*
 * When the account manager operation it was given completes, this removes every cookie from the
 * WebView cookie store. CookieSyncManager is created first, as older platform versions require
 * before CookieManager is used. The future's result is never read.
 */
package com.salesforce.androidsdk.app;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class ClearCookiesCallback implements AccountManagerCallback<Boolean> {
    ClearCookiesCallback(ForceApp app) {
        this.app = app;
    }

    @Override
    public final void run(AccountManagerFuture<Boolean> result) {
        CookieSyncManager.createInstance(this.app);
        CookieManager.getInstance().removeAllCookie();
    }
    
    final ForceApp app;
}
