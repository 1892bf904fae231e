/*
 * Application class for the Salesforce SDK: it names SalesforceActivity as the main activity,
 * supplies SalesforceResourceIds as the UI resource provider and derives keys by hashing the salt
 * joined with two fixed suffixes through the SDK's Encryptor.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;

import com.salesforce.androidsdk.app.ForceApp;
import com.salesforce.androidsdk.security.Encryptor;
import com.salesforce.androidsdk.ui.SalesforceR;

public class SalesforceApp extends ForceApp
{
	private SalesforceR uiProvider = new SalesforceResourceIds();
	
	// Activity shown for this application
	@Override 
	public final Class<? extends Activity> getMainActivityClass()
	{ 
		return SalesforceActivity.class; 
	}

	// Key derived for the given name
	@Override
	protected final String getKey(String salt) 
	{
		// Same salt always yields the same key, since both parts are fixed strings plus the salt.
		return Encryptor.hash(salt + "KEY_SUFFIX_1_PLACEHOLDER", salt + "KEY_SUFFIX_2_PLACEHOLDER");
	} 

	@Override
	public final SalesforceR getSalesforceR()
	{
		return uiProvider;
	}
}
