/*
 * Sync adapter whose every sync run passes the context, account and provider client to
 * SalesforceContactsSyncAdapterService.performSync. A cancelled operation is printed, and the run
 * ends without writing to syncResult.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

final class SalesforceContactsSyncAdapter extends AbstractThreadedSyncAdapter {
	
	private Context context;

	public SalesforceContactsSyncAdapter(Context context){
		// true lets the framework initialize this adapter automatically.
		super(context, true);
		this.context = context;
	}
	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		try {
			SalesforceContactsSyncAdapterService.performSync(context,
                    account, provider);
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		}
	}
}
