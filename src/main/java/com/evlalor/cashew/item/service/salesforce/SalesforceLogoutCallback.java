/*
 * Finishes the account-removal step started by SalesforceSessionManager.logout. When removal
 * succeeded it clears all web cookies. Whatever the outcome, even after an exception, it reopens
 * the Salesforce activity for the owner's tab and path and closes the current activity.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evlalor.cashew.item.LinkHandler;

import java.io.IOException;

final class SalesforceLogoutCallback implements AccountManagerCallback<Boolean>{
	
	final SalesforceLaunchCallback owner;
	final Activity activity;
	
	SalesforceLogoutCallback(SalesforceLaunchCallback o, Activity a){
		owner = o;
		activity = a;
	}
	
	@Override
	public void run(AccountManagerFuture<Boolean> future){
		try {
			if(future.getResult()){
				//remove all cookies
				CookieSyncManager.createInstance(activity);
				CookieManager.getInstance().removeAllCookie(); 
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs even when getResult threw, so the user always lands on a fresh sign-in screen.
		LinkHandler.openSalesforceActivity(activity, owner.tabKey, owner.itemPath);
		activity.finish();
	}
}
