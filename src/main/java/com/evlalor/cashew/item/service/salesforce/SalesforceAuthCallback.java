/*
 * Receives the client from the Salesforce SDK after login and passes it to the session manager,
 * which stores it or, when it is null, clears the session.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.view.View;

import com.salesforce.androidsdk.rest.ClientManager.RestClientCallback;
import com.salesforce.androidsdk.rest.RestClient;

final class SalesforceAuthCallback implements RestClientCallback{
	
	final SalesforceActivity activity;
	
	SalesforceAuthCallback(SalesforceActivity s){
		activity = s;
	}
	
	@Override
	public void authenticatedRestClient(RestClient client){
		// A null client still reaches onLoginComplete after the panels are switched.
		if (client == null) {
			activity.setPanelVisibility(View.GONE, View.VISIBLE);
		}

		//sets the client and completes the login process
		SalesforceSessionManager
			.getInstance()
			.onLoginComplete(activity, client);
	}
}
