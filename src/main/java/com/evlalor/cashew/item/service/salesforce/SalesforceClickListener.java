package com.evlalor.cashew.item.service.salesforce;

import android.view.View;

/**
 * Any click on the attached view makes the owning activity sign in again.
 */
final class SalesforceClickListener implements View.OnClickListener{

	final SalesforceActivity activity;
	
	SalesforceClickListener(SalesforceActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View view){
		activity.signIn();
	}
	
}
