/*
 * Shows one Salesforce record in a WebView and lets the page edit it. onCreate configures the web
 * view, registers a JavaScript bridge named SalesforceActivity, reads the link and tab key from
 * the intent and loads content only when a session is signed in; onPostResume sends the user to
 * the sign-in screen while the session manager is busy or signed out. The page calls the bridge to
 * open date and time pickers and to hand over modified fields, which are saved on the UI thread
 * through SaveEntryTask. The header button is added on each resume and removed on each pause.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesforceDetailsActivity extends Activity
{
	String tabKey;
	WebView webView;
	String uri;
	View loadingView;
	String cachedValue = null;
	Button editButton = null;
	/**
	 * Created with the activity on the UI thread, so runnables posted from the JavaScript bridge
	 * run there.
	 */
	Handler handler = new Handler();
	
	/**
	 * Changes the activity's uri in place and returns the new value.
	 */
	static String appendToUri(SalesforceDetailsActivity activity, Object suffix)
	{
		return activity.uri = activity.uri + suffix;
	}
	
	/**
	 * Runs the script in the currently loaded page through a javascript: URL.
	 */
	static void runJavascript(SalesforceDetailsActivity activity, String script)
	{
		activity.webView.loadUrl("javascript:" + script);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Walks up to the outermost activity so the layout is inflated with the top-level context.
		Activity root = this;
		
		while (root.getParent() != null)
			root = root.getParent();
		
	    LayoutInflater inflater = LayoutInflater.from(root);	    
	    android.view.View popupView = inflater.inflate(R.layout.web, null);
	    
	    setContentView(popupView); 
	    
		Intent intent = getIntent();
		uri = intent.getStringExtra("kwUri");
		tabKey = intent.getStringExtra("kwTabKey");
		
		loadingView = this.findViewById(R.id.loading_layout);
		
		webView = (WebView)this.findViewById(R.id.content);
		// A fully transparent background lets the layout behind the page show through.
		webView.setBackgroundColor(0x00000000);
		
		WebSettings settings =  webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);	
		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// These settings are called through reflection and guarded by SDK checks; any failure is
		// logged and skips the rest of the block, while the web view keeps the settings already
		// applied.
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
				WebSettings.class.getMethod("setGeolocationEnabled", boolean.class).invoke(settings, true);	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			{
				WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, true);
				WebSettings.class.getMethod("setLoadWithOverviewMode", boolean.class).invoke(settings, true);
				WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(settings, true);
				// 1024*1024*8 gives an application cache of 8,388,608 bytes.
				WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(settings, 1024*1024*8);
				WebSettings.class.getMethod("setAppCachePath", String.class).invoke(settings,
					BitmapCache.cacheDir.getDirectory().getAbsolutePath());
				WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, true);		
			}
			// Forces software rendering for the web view on Honeycomb and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				View.class.getMethod("setLayerType", int.class, Paint.class).invoke(webView, 
						View.LAYER_TYPE_SOFTWARE, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		webView.setWebViewClient(new SalesforceWebViewClient(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		    webView.setWebChromeClient(new CustomWebChromeClient(this));

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				
		// The page reaches the bridge methods through the object named SalesforceActivity.
		webView.addJavascriptInterface(new SalesforceJavascriptInterface(this), 
			"SalesforceActivity");

		// An empty last link segment means no record id yet, so the button starts in save mode;
		// saveModifiedFields uses the same test to choose insert over update.
		boolean editable = ContentUrls.getLastSegment(uri).equals("");
		
		editButton = new Button(this);  
        editButton.setText(editable ? R.string.save : R.string.edit);
        editButton.setOnClickListener(new SaveButtonListener(this));
        AppUtils.applyNavBarStyle(tabKey, editButton, true);
							
		// nobody signed in: onPostResume opens the sign-in screen instead
		if (SalesforceSessionManager.getInstance() != null && SalesforceSessionManager.getInstance().isLoggedIn())
			loadContent();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
				
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
			        
        AppUtils.addHeaderButton(this, this.editButton);
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		
		if(this.getParent() instanceof TabActivityGroup)
		{
			TabActivityGroup parentActivityGroup = (TabActivityGroup)this.getParent();
			
			// While the session is busy this screen finishes and opens the sign-in screen, unless
			// the previous activity in the tab group is already a Salesforce one.
			if (SalesforceSessionManager.getInstance() != null && SalesforceSessionManager.getInstance().busy)
			{
				if ((parentActivityGroup.getPreviousActivity() == null) ||
					!SalesforceUtils.isSalesforceActivity(
						parentActivityGroup.getPreviousActivity()))
					LinkHandler.openSalesforceActivity(this, tabKey, uri);
				this.finish();
			}
			else if (SalesforceSessionManager.getInstance() == null || !SalesforceSessionManager.getInstance().isLoggedIn())
			{
				LinkHandler.openSalesforceActivity(this, tabKey, uri);
				this.finish();
			}
		}
	}
	
	@Override
	public void onPause()
	{
        AppUtils.removeHeaderButton(this, this.editButton);
        
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		

	}
	
	protected final void showPicker(int format, Bundle bundle)
	{
		// The value comes from the page and seeds the picker; the id is not read here.
		String value = bundle.getString("value");
		
		// The picker starts at the current date and time unless a parsable value replaces it.
		Calendar selected = Calendar.getInstance();
		int year = selected.get(Calendar.YEAR);
		int month = selected.get(Calendar.MONTH);
		int day = selected.get(Calendar.DAY_OF_MONTH);
		int hour = selected.get(Calendar.HOUR_OF_DAY);
		int minute = selected.get(Calendar.MINUTE);
		
		DateFormat dateFormat = null;
		
		// Format 0 is date only, 1 time only and any other value date and time; the second switch
		// shows a dialog only for 0, 1 or 2.
		switch (format)
		{
			case 0:
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				break;
			case 1:
				dateFormat = new SimpleDateFormat("HH:mm");
				break;
			default:
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				break;
		}
		
		// For example, format 1 with value "14:30" starts the time picker at 14 and 30; an
		// unparsable value is logged and the current time kept.
		if(!value.equals(""))
		{
			try
			{
				selected.setTime(dateFormat.parse(value));
				
				year = selected.get(Calendar.YEAR);
				month = selected.get(Calendar.MONTH);
				day = selected.get(Calendar.DAY_OF_MONTH);
				hour = selected.get(Calendar.HOUR_OF_DAY);
				minute = selected.get(Calendar.MINUTE);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		
		switch (format)
		{
			case 0:
				new DatePickerDialog(getParent(), 
					new JsDateSetListener(this, selected, dateFormat), year, month, day).show();
				break;
			case 1:
				new TimePickerDialog(getParent(), 
					new JsTimeSetListener(this, selected, dateFormat), hour, minute, true).show();
				break;
			// The date dialog comes first and receives the starting hour and minute for the time
			// step that follows.
			case 2:
				new DatePickerDialog(getParent(), 
					new DateThenTimeListener(this, selected, dateFormat, hour, minute), year, month, day).show();
				break;
		}
	}
		
	@Override
	public boolean  onCreateOptionsMenu(Menu menu)
	{
	    // Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
	    MenuItem m = menu.add(/* groupId */ 0, /* itemId */ 0, /* order */ 0, /* titleRes */ R.string.menu_refresh);
		m.setIcon(R.drawable.ic_menu_refresh);
		
	    // Logout is offered only while a session is signed in.
	    if (SalesforceSessionManager.getInstance().isLoggedIn())
	    {
			m = menu.add(/* groupId */ 0, /* itemId */ 1, /* order */ 0, /* titleRes */ R.string.menu_logout);
			m.setIcon(R.drawable.ic_menu_logout);
	    }
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	
	    boolean result = false;
	    
		switch (item.getItemId())
		{
			case 0:
			{
				loadContent();
				result = true;
				break;
			}
			case 1:
			{
				// After logging out, the sign-in screen is opened unless the previous activity in
				// the tab group is already a Salesforce one.
				SalesforceSessionManager.getInstance().handleLoggedOut(this);
				
				if(this.getParent() instanceof TabActivityGroup)
				{
					TabActivityGroup parentActivityGroup = (TabActivityGroup)this.getParent();
					
					if ((parentActivityGroup.getPreviousActivity() == null) ||
						!SalesforceUtils.isSalesforceActivity(
							parentActivityGroup.getPreviousActivity()))
						LinkHandler.openSalesforceActivity(this, tabKey, uri);
					this.finish();
					result = true;
				}
				break;
			}
		}
		
	    return result;
	}
	
	@Override
	public void onBackPressed()
	{
        super.onBackPressed();
	}
	
	private void loadContent()
	{
		// The page stays hidden behind the loading view while LoadDetailsTask fetches the record
		// for uri.
		loadingView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.INVISIBLE);
		new LoadDetailsTask(this).execute(uri);
	}

	static class SalesforceJavascriptInterface
	{
		final SalesforceDetailsActivity activity;
	
		SalesforceJavascriptInterface(SalesforceDetailsActivity activity)
		{
			this.activity = activity;
		}
	
		@JavascriptInterface
		public void pickDate(final String id, final String value)
		{
			// The element id and its current value travel to the picker runnable in a bundle; the
			// runnable runs on the UI thread.
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("value", value);
			activity.handler.post(new ShowDatePickerRunnable(this, bundle));
		}		
	
		@JavascriptInterface
		public void pickTime(final String id, final String value)
		{
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("value", value);
			activity.handler.post(new ShowTimePickerRunnable(this, bundle));	
		}
	
		@JavascriptInterface
		public void pickDateTime(final String id, final String value)
		{
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("value", value);
			activity.handler.post(new ShowDateTimePickerRunnable(this, bundle));	
		}
	
		@JavascriptInterface
		public void getModifiedFields(final String value)
		{
			// The page calls this on the bridge's thread: dialogs and the task run on the UI thread
			activity.handler.post(new Runnable()
			{
				public void run()
				{
					saveModifiedFields(value);
				}
			});
		}
	
		final void saveModifiedFields(String value)
		{
	       	try
	    	{
	    		// The page sends either an object with an error message or one with a
	    		// modifiedFields map of field name to new value.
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
    				
	    				// Empty values are dropped: {"Phone":"","Email":"x"} saves only Email.
	    				if (!newValue.equals(""))
	    					modifiedValues.put(fieldName, newValue);
	    			}
    			
	    			if (modifiedValues.size() > 0)
	    			{
	    				// An empty id means a new record is inserted
	    				String id = ContentUrls.getLastSegment(activity.uri);
    				
	    				// The id picks the dialog texts: inserting and error_insert for a new
	    				// record, updating and error_update otherwise.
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
	                    // With nothing left to save, the page returns to read mode without
	                    // contacting the server.
	                    activity.handler.post(new ReadModeRunnable(this));
	    			}
	    		}
	    	}
	    	catch (JSONException e) 
	       	{
				// Malformed JSON from the page is only logged; no dialog is shown.
				e.printStackTrace();
			}
		}
	}
}
