package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;
import android.content.Context;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SalesforceUtils {
	
	public static boolean isSalesforceActivity(Activity a){
		if(a instanceof ItemListActivity){
			// A list activity counts only when its link type is salesforceList.
			return ((ItemListActivity)a).getLinkType().equals("salesforceList");
		} else {
			return (a instanceof SalesforceDetailsActivity);
		}
	}
	
	public static boolean isSalesforceUrl(String url){
		if(url.startsWith("tt://")){
			String type = ContentUrls.getLinkType(url);
			return type.equals("salesforceDetails") || 
					type.equals("salesforceList");
		}
		
		return false;
	}
	
	public static boolean isListConfigValid(Context context, String url){
		// Checks run in this order: credentials, any extra config, this tab's config, then its
		// list layout. The first failure shows its toast and returns false.
		if(AppConfig.getSalesforceConsumerKey().equals("") || AppConfig.getSalesforceCallbackUrl().equals("")){
			ToastUtils.show(context, R.string.salesforce_credentials_not_exist);
			return false;
		} else if(!AppConfig.hasExtraConfigs()){
			ToastUtils.show(context, R.string.salesforce_conf_not_exist);
			return false;
		} else {
			JSONObject jsonConfig = AppConfig.getExtraConfig(ContentUrls.getLinkId(url));
				
			try {
				if(jsonConfig == null){
					ToastUtils.show(context, R.string.salesforce_conf_not_exist);
					return false;
				} else {
					// A missing list section throws, and the catch returns false without a toast.
					JSONObject listObj = jsonConfig.getJSONObject("list");
					
					// A missing layout defaults to Salesforce, which is rejected, so the list
					// section must name another layout.
					String layout = listObj.optString("layout", "Salesforce");
					if(layout.equals("Salesforce")){
						ToastUtils.show(context, R.string.salesforce_layout_not_supported);
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
}
