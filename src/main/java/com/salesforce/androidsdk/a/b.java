package com.salesforce.androidsdk.a;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class b implements AccountManagerCallback<Boolean> {
    b(a context) {
        this.a = context;
    }

    @Override
    public final void run(AccountManagerFuture<Boolean> result) {
        CookieSyncManager.createInstance(this.a);
        CookieManager.getInstance().removeAllCookie();
    }
    
    final a a;
}
