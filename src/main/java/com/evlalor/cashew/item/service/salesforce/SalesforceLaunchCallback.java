package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;

import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.ActivityCallbacks;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

/**
 * Attach and detach callbacks for a Salesforce item. They route to the Salesforce activity and,
 * when a session is logged in, add a header button.
 */
final class SalesforceLaunchCallback implements ActivityCallbacks{

	final String tabKey;
	final String itemPath;
	final AccessoryListRenderer renderer;
	
	SalesforceLaunchCallback(AccessoryListRenderer s, String key, String path){
		renderer = s;
		tabKey = key;
		itemPath = path;
	}
	
	@Override
	public void onFinish(){
		
	}

	@Override
	public void onAttach(Activity a) {
	    // Nothing happens unless the activity is hosted in a TabActivityGroup. The session manager
	    // is created from that parent the first time it is needed.
	    if (a.getParent() instanceof TabActivityGroup) {
		    if(SalesforceSessionManager.getInstance() == null)
		    	SalesforceSessionManager.initialize(a.getParent());

	    	/*
	    	 * Verify whether the current login session corresponds to the current app,
	    	 * using the app id saved as a preference.
	    	 */
            SharedPreferences prefs = a.getSharedPreferences(a.getPackageName(),
                    Context.MODE_PRIVATE);
            // "-1" is the default and means no session app id has been stored yet.
            String sfAppId = prefs.getString("SALESFORCE_SESSION_APPID", "-1");
	    	// If a different app's id is stored, the old session is logged out before the
	    	// Salesforce activity opens. If no id is stored, the activity opens directly. In both
	    	// cases this method stops here.
	    	if(!AppConfig.getAppId().equals(sfAppId)){
	    		//if the sfAppId doesn't exist, we can freely continue, no need to logout or reset
	    		if(sfAppId.equals("-1")){
	    			LinkHandler.openSalesforceActivity(a, tabKey, itemPath);
	    			a.finish();
	    		} else {
	    			//it doesn't match, so we need to log out and clear all cookies
	    			
	    			SalesforceSessionManager.getInstance().logout(new SalesforceLogoutCallback(this, a));
	    		}
	    		return;
	    	}
	    	
	    	TabActivityGroup group = (TabActivityGroup) a.getParent();
	    	
	    	// While busy, the Salesforce activity is reopened only if the previous activity in the
	    	// group is not already a Salesforce page. This activity finishes either way.
	    	if(SalesforceSessionManager.getInstance().busy){
	    		if(group.getPreviousActivity() != null &&
	    				SalesforceUtils.isSalesforceActivity(group.getPreviousActivity())){
	    			//the previous activity is a salesforce page, just finish
	    		} else {
	    			LinkHandler.openSalesforceActivity(a, tabKey, itemPath);
	    		}
	    		
	    		a.finish();
	    	} else if(!SalesforceSessionManager.getInstance().isLoggedIn()){
    			LinkHandler.openSalesforceActivity(a, tabKey, itemPath);
    			a.finish();
	    	} else {
	    		/*
	    		 * The user is already logged in here (restClient is valid)
	    		 */
                new SalesforceSyncRunnable(this).run();
		        
		        // The button is created once and reused on later attaches, so its click listener
		        // keeps the first activity it was given.
		        if(renderer.actionButton == null){
		            renderer.actionButton = new ImageButton(a);
					renderer.actionButton.setImageResource(R.drawable.ic_action_new);
					
					renderer.actionButton.setOnClickListener(new SalesforceDetailsClickListener
						(this, a));
					
					AppUtils.applyNavBarStyle(tabKey, renderer.actionButton, true);
		        }
				AppUtils.addHeaderButton(a, renderer.actionButton);
	    	}
	    }
	}

	@Override
	public void onDetach(Activity a) {
		// Undoes the addHeaderButton call made in onAttach.
		AppUtils.removeHeaderButton(a, renderer.actionButton);
	}

	@Override
	public void onActivityResult(int requestCode, Intent data) {
	}

}
