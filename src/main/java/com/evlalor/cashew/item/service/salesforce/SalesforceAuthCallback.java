package com.evlalor.cashew.item.service.salesforce;

import android.view.View;

final class SalesforceAuthCallback implements com.salesforce.androidsdk.b.g{
	
	final SalesforceActivity activity;
	
	SalesforceAuthCallback(SalesforceActivity s){
		activity = s;
	}
	
	@Override
	public void a(com.salesforce.androidsdk.b.h client){
		// A null client switches the loading state but still reaches onLoginComplete, which clears
		// the session.
		if (client == null) {
			activity.setPanelVisibility(View.GONE, View.VISIBLE);
		}

		//sets the client and completes the login process
		SalesforceSessionManager
			.getInstance()
			.onLoginComplete(activity, client);
	}
}
