/*
 * Hosts the Salesforce sign-in screen inside a tab. onCreate binds a loading panel and an offline
 * panel whose button signs in again, and the first loadContent call starts signIn. signIn shows
 * the loading panel, raises the session manager's ready flag and asks the Salesforce ClientManager
 * for a REST client, passing SalesforceAuthCallback. finishLogin clears ready; when the session
 * manager reports a login, it stores the app id, may offer to turn on sync, opens the stored link
 * and finishes. SalesforceSessionManager.initialize must run before getInstance is used here.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.service.ServiceActivity;
import com.evlalor.hillrom.R;
import com.salesforce.androidsdk.app.ForceApp;
import com.salesforce.androidsdk.rest.ClientManager;
import com.salesforce.androidsdk.rest.ClientManager.LoginOptions;

public class SalesforceActivity extends ServiceActivity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.salesforce);
		SalesforceSessionManager.initialize(this);
		// Cleared on every creation: SalesforceDetailsActivity.onPostResume finishes itself and
		// reopens this screen while busy is set.
		SalesforceSessionManager.getInstance().busy = false;	
		
		loadingView = (LinearLayout)this.findViewById(R.id.salesforce_loading);
		offlineView = (LinearLayout)this.findViewById(R.id.salesforce_offline);				
		
		loginButton = (Button)this.findViewById(R.id.salesforce_offline_login);
		loginButton.setOnClickListener(new SalesforceClickListener(this));
	}
			
	/**
	 * Per instance, so a recreated activity signs in again on its first resume.
	 */
	private boolean signInStarted = false;
	
	// ServiceActivity.onResume calls this on every resume: only the first one signs in, later ones
	// (such as coming back from a failed sign-in) keep the panel, whose button signs in again
	@Override
	public final void loadContent()
	{
		if (!signInStarted)
		{
			signInStarted = true;
			signIn();
		}
	}
	
	final void signIn()
	{
		// Shows the first panel and hides the second; finishLogin ends with the reverse pair,
		// leaving the offline panel and its login button.
		setPanelVisibility(View.VISIBLE, View.GONE);
		// Stays true while the sign-in is pending; finishLogin resets it to false whatever the
		// outcome.
		SalesforceSessionManager.getInstance().ready = true;
		
		// The sync adapter builds the same options; the only OAuth scope requested is api.
		LoginOptions config = new LoginOptions(	
				null,
				ForceApp.APP.getPasscodeHash(),
				AppConfig.getSalesforceCallbackUrl(),
				AppConfig.getSalesforceConsumerKey(),
				new String[] {"api"});
		        
		// The parent activity is passed, as for the AlertDialog below, because this screen runs
		// embedded in another activity.
		ClientManager authenticator = new ClientManager(
				getParent(),
				getString(R.string.account_type),
				config);
		authenticator.getRestClient(getParent(), new SalesforceAuthCallback(this));					
	} 
	
	public final void finishLogin()
	{
		SalesforceSessionManager.getInstance().ready = false;
		
		if (SalesforceSessionManager.getInstance().isLoggedIn())
		{
			SharedPreferences preferences = this.getSharedPreferences(
					this.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Records which app id the stored session was created for.
			editor.putString("SALESFORCE_SESSION_APPID", AppConfig.getAppId());
			editor.commit();
			
			AccountManager myAccountManager = AccountManager.get(this);
			// Index 0 needs at least one account of the app's type; with none, the empty array
			// throws here.
			Account account = myAccountManager.getAccountsByType(
				this.getResources().getString(R.string.account_type))[0];
			
			boolean autoSync = ContentResolver.getSyncAutomatically(account,
					this.getResources().getString(R.string.content_authority));
			boolean masterSync = ContentResolver.getMasterSyncAutomatically();
			
			// Offer to turn on automatic synchronization if it is off
			if (!autoSync || !masterSync)
			{	
				LayoutInflater inflater = (LayoutInflater)getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so the layout becomes the dialog's custom view and its
				// checkbox is handed to the yes listener.
				View layout = inflater.inflate(R.layout.salesforce_sync, null);				
				CheckBox autoSyncBox = (CheckBox)layout.findViewById(R.id.sync_auto);
						
				AlertDialog.Builder confirm = new AlertDialog.Builder(getParent())
					.setTitle(R.string.synchronization)
					.setView(layout)
					.setPositiveButton(R.string.yes, 
						new EnableSyncDialogListener(this, account, autoSyncBox))
					.setNegativeButton(R.string.no, 
						new CancelDialogListener(this));
				confirm.show();			
			}
			
			// tabKey and uri come from ServiceActivity; the requested link is opened once signed
			// in.
			LinkHandler.openUri(this, tabKey, uri, null);
			
			this.finish();
		}		
		// Runs after both branches, so a failed login leaves the offline panel showing.
		super.setPanelVisibility(View.GONE, View.VISIBLE);
	}
}
