package com.evlalor.cashew.item.service.salesforce;

final class SalesforceSessionListener implements com.salesforce.androidsdk.b.g{
	@Override
	public void a(com.salesforce.androidsdk.b.h client){
		// Replaces the session's client, even with null, without touching any other state.
		SalesforceSessionManager.getInstance().setRestClient(client);
	}
}
