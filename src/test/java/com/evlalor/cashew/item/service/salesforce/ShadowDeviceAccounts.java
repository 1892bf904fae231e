package com.evlalor.cashew.item.service.salesforce;

import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** Host part: one account store for the device, as on Android, not one per context. */
@Implements(AccountManager.class)
public class ShadowDeviceAccounts extends ShadowAccountManager {
	@Implementation
	protected static AccountManager get(Context context) {
		return (AccountManager) context.getApplicationContext().getSystemService(Context.ACCOUNT_SERVICE);
	}
}
