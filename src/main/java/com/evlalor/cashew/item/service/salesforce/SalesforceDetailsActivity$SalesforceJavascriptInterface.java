package com.evlalor.cashew.item.service.salesforce;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SalesforceDetailsActivity$SalesforceJavascriptInterface
{
	final SalesforceDetailsActivity activity;
	
	SalesforceDetailsActivity$SalesforceJavascriptInterface(SalesforceDetailsActivity activity)
	{
		this.activity = activity;
	}
	
	public void pickDate(final String id, final String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("value", value);
		activity.handler.post(new ShowFirstTabRunnable(this, bundle));
	}		
	
	public void pickTime(final String id, final String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("value", value);
		activity.handler.post(new ShowSecondTabRunnable(this, bundle));	
	}
	
	public void pickDateTime(final String id, final String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("value", value);
		activity.handler.post(new ShowThirdTabRunnable(this, bundle));	
	}
	
	public void getModifiedFields(final String value)
	{
       	try
    	{
    		JSONObject response = new JSONObject(value);
			Map<String, String> modifiedValues = new Hashtable<String, String>();
			
    		if (response.has("error"))
    			DialogUtils.showErrorMessage(
    				DialogUtils.getRootActivity(activity), 
    				response.getString("error"), null);
    		else
    		{
    			JSONObject modifiedFields = response.getJSONObject("modifiedFields");
    			
    			Iterator<String> iterator = modifiedFields.keys();
    			
    			while(iterator.hasNext())
    			{
    				String fieldName = iterator.next();
    				String newValue = modifiedFields.getString(fieldName);
    				
    				if (!newValue.equals(""))
    					modifiedValues.put(fieldName, newValue);
    			}
    			
    			if (modifiedValues.size() > 0)
    			{
    				// An empty id means a new record is inserted
    				String id = ContentUrls.getLastSegment(activity.uri);
    				
    				int progress = id.equals("") ? R.string.inserting : R.string.updating;
    				int error = id.equals("") ? R.string.error_insert : R.string.error_update;
    				
    				ProgressDialog dialog = DialogUtils.showProgressForActivity(
						activity, progress);
    				
    				SaveEntryTask task = 
    					new SaveEntryTask(this, modifiedValues, dialog, id, error);
    				task.execute();
    			}
    			else
    			{
                    activity.handler.post(new ReadModeRunnable(this));
    			}
    		}
    	}
    	catch (JSONException e) 
       	{
			e.printStackTrace();
		}
	}
}
