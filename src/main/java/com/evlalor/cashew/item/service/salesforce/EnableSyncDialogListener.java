/*
 * Handles the confirm button of a sync dialog. Each press asks Android for an immediate sync of
 * the given account under the app's content authority. When the dialog's checkbox is ticked, it
 * also turns on automatic syncing globally and for that account, and adds an hourly periodic sync
 * where the platform allows it.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;

import com.evlalor.hillrom.R;

final class EnableSyncDialogListener implements DialogInterface.OnClickListener{
	final SalesforceActivity activity;
	final Account account;
	final CheckBox checkBox;
	
	EnableSyncDialogListener(SalesforceActivity a, Account acc, CheckBox check){
		activity = a;
		account = acc;
		checkBox = check;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The manual and expedited extras ask for this sync to run now instead of waiting for the
		// scheduler.
		Bundle settingsBundle = new Bundle();
	    settingsBundle.putBoolean(
	            ContentResolver.SYNC_EXTRAS_MANUAL, true);
	    settingsBundle.putBoolean(
	            ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
	    
	    ContentResolver.requestSync(
		        account,
		        activity.getResources().getString(R.string.content_authority),
		        settingsBundle);
	    
	    
	    if(checkBox.isChecked()){
	    	ContentResolver.setMasterSyncAutomatically(true);
	    	
	    	ContentResolver.setSyncAutomatically(account, 
                    activity.getResources().getString(R.string.content_authority), 
                    true);
	    	
	    	// 3600 is in seconds, so this adds one sync per hour; the call is skipped on Froyo and
	    	// earlier.
	    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) //one hour
	    		ContentResolver.addPeriodicSync(
	    				account, 
	    				activity.getResources().getString(R.string.content_authority), 
	    				new Bundle(),
	    				3600);
	    }
	}
}
