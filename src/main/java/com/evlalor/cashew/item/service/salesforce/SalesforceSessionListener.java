/*
 * Stores whatever client the SDK delivers, null included, without the activity check or ready-flag
 * reset that onLoginComplete does.
 */
package com.evlalor.cashew.item.service.salesforce;

import com.salesforce.androidsdk.rest.ClientManager.RestClientCallback;
import com.salesforce.androidsdk.rest.RestClient;

final class SalesforceSessionListener implements RestClientCallback{
	@Override
	public void authenticatedRestClient(RestClient client){
		SalesforceSessionManager.getInstance().setRestClient(client);
	}
}
