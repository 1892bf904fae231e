package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;

public class SalesforceApp extends com.salesforce.androidsdk.a.a
{
	private com.salesforce.androidsdk.ui.p uiProvider = new SalesforceResourceIds();
	
	// Activity shown for this application
	@Override 
	public final Class<? extends Activity> a()
	{ 
		return SalesforceActivity.class; 
	}

	// Key derived for the given name
	@Override
	protected final String a(String salt) 
	{
		return com.salesforce.androidsdk.c.a.c(salt + "KEY_SUFFIX_1_PLACEHOLDER", salt + "KEY_SUFFIX_2_PLACEHOLDER");
	} 

	@Override
	public final com.salesforce.androidsdk.ui.p b()
	{
		return uiProvider;
	}
}
