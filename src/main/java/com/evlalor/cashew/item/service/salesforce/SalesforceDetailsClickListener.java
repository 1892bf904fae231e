package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;
import android.view.View;

import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.ContentUrls;

/**
 * Header button handler that opens the Salesforce details link for the owner's item path.
 */
final class SalesforceDetailsClickListener implements View.OnClickListener{
	
	final SalesforceLaunchCallback owner;
	final Activity activity;
	
	SalesforceDetailsClickListener(SalesforceLaunchCallback o, Activity a){
		owner = o;
		activity = a;
	}
	
	@Override
	public void onClick(View view) {
		String newUrl = "tt://salesforceDetails/" + ContentUrls.getLinkId(owner.itemPath) + "/";
		LinkHandler.openUri(activity,owner.tabKey,newUrl,null);
	}
	
}
