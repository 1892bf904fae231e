/*
 * Holds the process-wide Salesforce session: one instance, created by initialize and read by
 * getInstance, keeps the REST client, the API version read from resources, and a describe cache
 * per object. Login and logout callbacks set or drop the client. The fetch, save and delete
 * methods split a content path into a tab id and a record id. They read that tab's layout through
 * getLayout, which keeps only the fields an object describe confirms, and send blocking sendSync
 * requests. The request methods use the client directly, so callers must check isLoggedIn first.
 * Each request method catches its own errors and returns null or false.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.service.ServiceFlags;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;
import com.salesforce.androidsdk.app.ForceApp;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.rest.RestRequest;
import com.salesforce.androidsdk.rest.RestRequest.RestAction;
import com.salesforce.androidsdk.rest.RestRequest.RestMethod;
import com.salesforce.androidsdk.rest.RestResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SalesforceSessionManager extends ServiceFlags{
	
	/**
	 * Null until initialize runs and again after reset, so callers check getInstance for null.
	 */
	private static SalesforceSessionManager instance = null;
	
	private RestClient restClient = null;
	
	/**
	 * Describe responses keyed by object name, filled by describeObject and handed out by
	 * getDescribeCache.
	 */
	private JSONObject describeCache = new JSONObject();
	private Dictionary<String, JSONObject> layoutCache = new Hashtable<String, JSONObject>();
	private String apiVersion;
	
	private SalesforceSessionManager(Context ctx){
		// Used in every request path this class builds.
		apiVersion = ctx.getString(R.string.api_version);
	}
	
	public static void initialize(Context ctx){
		if(instance != null){
			// Replacing the instance drops the old client and caches, so isLoggedIn is false until
			// a new client arrives.
			reset();
		}
		
		instance = new SalesforceSessionManager(ctx);
	}
	
	public static void reset(){
		if(instance != null){
			instance = null;
		}
	}

	public static SalesforceSessionManager getInstance(){
		return instance;
	}

	/**
	 * Only a SalesforceActivity is handled. A null client clears the stored client and logs the
	 * SDK out. A real client clears the inherited ready flag, is stored, and then the activity's
	 * finishLogin runs.
	 */
	public void onLoginComplete(Activity activity, RestClient client){
		if(activity instanceof SalesforceActivity){
			SalesforceActivity sa = (SalesforceActivity) activity;
			
			if(client == null)
				clearSession();
			else {
				ready = false;
				this.restClient = client;
				
				sa.finishLogin();
			}
		}
	}
	
	public void setRestClient(RestClient client){
		restClient = client;
	}
	
	private void clearSession(){
		restClient = null;
		ForceApp.APP.logout();
	}
	
	/**
	 * The client is dropped at once, so isLoggedIn is already false while the account removal
	 * runs; the callback later receives whether the account was removed.
	 */
	public void logout(AccountManagerCallback<Boolean> callback){
		restClient = null;
		ForceApp.APP.removeAccount(callback);
	}

	public void handleLoggedOut(Activity activity){
		clearSession();
		
		// With busy set, SalesforceLaunchCallback sends the user to the Salesforce activity
		// instead of loading the list.
		busy = true;
		
		ToastUtils.show(activity, R.string.logged_out);
	}
	
	public boolean isLoggedIn(){
		return restClient != null;
	}

	/**
	 * Returns null when no query can be built from the tab's list layout, when the request fails,
	 * or when the body can't be read as JSON.
	 */
	public JSONObject fetchListRecords(String url){
		String soql = buildListQuery(ContentUrls.getLinkId(url));
		RestResponse result = soql == null ? null : sendQuery(soql);
		try {
			if(result != null)
				return result.asJSONObject();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns null on encoding or I/O errors and when response.isSuccess() is false.
	 */
	public RestResponse sendQuery(String soql){
		try {
			RestRequest request = 
				RestRequest.getRequestForQuery(apiVersion, soql);

			// restClient must be non-null here.
			RestResponse response = restClient.sendSync(request);
			if(response.isSuccess())
				return response;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * For example, object Contact and confirmed fields Name and Owner.Name give "SELECT Id, Name,
	 * Owner.Name FROM Contact LIMIT 1000".
	 */
	private String buildListQuery(String tabId){
		JSONObject layout = getLayout(tabId, "list");
		if(layout != null){
			try {
				
				String objectName = layout.getString("object");
				JSONArray fields = layout.getJSONArray("fields");
				// The fields come from getLayout, so an empty array means no configured field
				// passed the describe check.
				if(!objectName.equals("") && fields.length() != 0){
					String soql = "SELECT Id";
					
					for(int i=0;i<fields.length();i++){
						JSONObject field = fields.getJSONObject(i);
						soql += ", " + field.getString("name");
					}
					
					// The list is capped at 1000 rows, and no further pages are fetched.
					soql += " FROM " + objectName + " LIMIT 1000";
					
					return soql;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the whole query response as JSON, or null when the query can't be built or the
	 * request fails.
	 */
	public JSONObject fetchDetails(String url){
		JSONObject record = null;
		
		try {
			// The tab id comes from the path's link id and the record id from its last segment.
			String soql = buildDetailsQuery(ContentUrls.getLinkId(url), ContentUrls.getLastSegment(url));
			if(soql == null)
				return null;
			RestRequest request = 
					RestRequest.getRequestForQuery(apiVersion, soql);

			RestResponse response = restClient.sendSync(request);
			if(response.isSuccess())
				record = response.asJSONObject();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return record;
	}
	
	/**
	 * For example, object Contact, field Name and record 001xx give "SELECT Id, Name FROM Contact
	 * WHERE Id = '001xx'". Returns null when the layout is missing, the object name is empty, or no
	 * fields remain.
	 */
	private String buildDetailsQuery(String tabId, String recordId){
		JSONObject layout = getLayout(tabId, "details");
		if(layout == null)
			return null;
		
		try {
			
			String objectName = layout.getString("object");
			JSONArray fields = layout.getJSONArray("fields");
			if(!objectName.equals("") && fields.length() != 0){
				String soql = "SELECT Id";
				
				for(int i=0;i<fields.length();i++){
					JSONObject field = fields.getJSONObject(i);
					soql += ", " + field.getString("name");
				}
				
				//escape the id so it can't break out of the quoted SOQL literal
				String safeId = recordId == null ? null : recordId.replace("\\", "\\\\").replace("'", "\\'");
				soql += " FROM " + objectName + " WHERE Id = '"+safeId+"'";
				
				return soql;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns a copy of the tab's "list" or "details" config that keeps only fields confirmed by
	 * the object's describe. The cache key is tabId + key, for example "42list". Returns null
	 * without extra config, without that section or its fields, or on bad JSON.
	 */
	public JSONObject getLayout(String tabId, String key){
		try {
			String cacheKey = tabId+key;
			
			// Tabs without extra config yield null.
			JSONObject extraConfig = AppConfig.getExtraConfig(tabId);
			if(extraConfig != null){
				// getJSONObject throws when the section is missing, and the catch below turns that
				// into null.
				JSONObject layout = extraConfig.getJSONObject(key);
				// Copying through toString lets the fields array be replaced without touching the
				// stored config.
				JSONObject filteredLayout = new JSONObject(layout.toString());
				
				JSONArray filteredFields = new JSONArray();
				// The array is attached first and filled afterwards; the copy holds the same
				// array, so later puts show up in it.
				filteredLayout.put("fields", filteredFields);
				
				String objectName = layout.optString("object");

				JSONArray fields = layout.getJSONArray("fields");
				
				for(int i=0;i<fields.length();i++){
					// Each check may describe an object over the network, but only the first time
					// for each object name.
					if(hasField(fields.getJSONObject(i).getString("name"), objectName)){
						filteredFields.put(fields.getJSONObject(i));
					}
				}
				
				layoutCache.put(cacheKey, filteredLayout);
				
				return filteredLayout;
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Determines whether a field is valid for a given object.
	 * @param field SOQL field (foreign objects are delimited with a period)
	 * @param object SalesForce Object to query
	 * @return true if the field exists, false if not
	 * @throws JSONException if the describe of an object is malformed
	 */
	private boolean hasField(String field, String object) throws JSONException{
		boolean found = false;
		
		JSONObject describe = describeObject(object);
		if(describe == null)
			return false;
		
		// "Owner.Name" splits into relationship Owner and field Name. A name with two or more dots
		// gives three pieces or more, so it falls to the plain-name branch and matches only a
		// field with that exact name.
		String[] pieces = field.split("\\.");
		
		if(pieces.length == 2){
			//there's a foreign object
			String foreignObjectName = pieces[0];
			String fieldName = pieces[1];

			JSONArray fields = describe.getJSONArray("fields");

			for(int i=0;i<fields.length();i++){
				JSONObject fieldObj = fields.getJSONObject(i);
				// The relationship name is matched, not the object name, so Owner leads to
				// whatever object that lookup points to.
				if(fieldObj.getString("relationshipName").equals(foreignObjectName)){
					//we found our foreign object
					String relation = fieldObj.getJSONArray("referenceTo").getString(0);
					
					JSONObject foreignDescribe = describeObject(relation);
					// A failed foreign describe skips this relationship instead of failing the
					// whole check.
					if(foreignDescribe == null)
						continue;
					JSONArray foreignFields = foreignDescribe.getJSONArray("fields");
					
					for(int j=0;j<foreignFields.length();j++){
						JSONObject foreignField = foreignFields.getJSONObject(j);
						if(foreignField.optString("name").equals(fieldName))
							found = true;
					}
				}
			}
		} else {
			JSONArray fields = describe.getJSONArray("fields");
			
			for(int i=0;i<fields.length();i++){
				JSONObject fieldObj = fields.getJSONObject(i);
				if(fieldObj.optString("name").equals(field))
					found = true;
			}
		}
		
		return found;
	}
	
	/**
	 * Returns the cached describe when present. Otherwise it sends a describe request and caches
	 * only a successful answer, so failures are retried on the next call and return null.
	 */
	private JSONObject describeObject(String objectName){
		JSONObject out = null;
		
		try {
			out = describeCache.optJSONObject(objectName);
			if(out == null){
				RestRequest request = 
						new RestRequest(RestMethod.GET, 
								RestAction.DESCRIBE.getPath(apiVersion, objectName), null);
				
				RestResponse response = restClient.sendSync(request);
				if(response.isSuccess()){
					out = response.asJSONObject();
					describeCache.put(objectName, out);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return out;
	}
	
	public JSONObject getDescribeCache(){
		return describeCache;
	}
	
	/**
	 * Returns the record id on success and null on a missing layout, a failed request or bad JSON.
	 */
	public String saveRecord(String path, Map<String, Object> map){
		try {
			RestRequest request;
			String id = ContentUrls.getLastSegment(path);
			JSONObject layout = getLayout(ContentUrls.getLinkId(path), "details");
			if(layout == null)
				return null;
			
			String objectName = layout.getString("object");

			// An empty last segment means a new record: POST to create; otherwise PATCH updates
			// that id.
			if(id.equals("")){
				request = new RestRequest(RestMethod.POST, 
						RestAction.CREATE.getPath(apiVersion, objectName), RestRequest.prepareFieldsData(map));
			} else {
				request = new RestRequest(RestMethod.PATCH, 
						RestAction.UPDATE.getPath(apiVersion, objectName, id), RestRequest.prepareFieldsData(map));
			}
			
			RestResponse response = restClient.sendSync(request);
	
			if(response.isSuccess()){
				if(id.equals("")){
					// A created record's id is read from the response; an updated one returns the
					// id it was given.
					JSONObject jsonResponse = response.asJSONObject();
					id = jsonResponse.getString("id");
				}
				
				return id;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes the record named by the path's last segment from the object in the tab's details
	 * layout; false on any failure.
	 */
	public boolean deleteRecord(String path){
		try {
			RestRequest request;
			String id = ContentUrls.getLastSegment(path);
			JSONObject layout = getLayout(ContentUrls.getLinkId(path), "details");
			if(layout == null)
				return false;

			String objectName = layout.getString("object");

			request = new RestRequest(RestMethod.DELETE,
					RestAction.DELETE.getPath(apiVersion, objectName, id), null);

			RestResponse response = restClient.sendSync(request);

			if(response.isSuccess()){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
}
