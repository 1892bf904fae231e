/*
 * Hosts the app's tab bar, header, splash screen and a sliding player panel, and drives them from
 * AppConfig and the package-named shared preferences. onCreate checks startup: the configuration
 * must be loaded, or in Standalone mode a stored screen size must exist, with
 * ScreenResolutionActivity measuring it when missing. It then sizes bitmap caches, shows the
 * splash image and installs a placeholder tab, which the static setupTabs later replaces with one
 * TabActivityGroup tab per configured key while refilling tabKeysByUrl. The player panel moves by
 * animating its RelativeLayout bottom margin through runnables posted to the shared Handler.
 * onResume and onPause pair shake-sensor registration with PlayerThread setup and shutdown, and
 * onDestroy undoes onCreate's static state.
 */
package com.evlalor.cashew.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.config.ShakeMode;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.cache.LruBitmapCache;
import com.evlalor.cashew.item.player.PlayerThread;
import com.evlalor.cashew.item.service.salesforce.SalesforceSessionManager;
import com.evlalor.cashew.item.service.salesforce.SalesforceUtils;
import com.evlalor.cashew.util.AnalyticsTracker;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ImageUtils;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.lang.reflect.Field;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the framework TabActivity under the same simple name, so the superclass must stay fully
 * qualified here.
 */
public class TabActivity extends android.app.TabActivity {

	/** The sensor manager. */
	private SensorManager sensorManager;
	
	/** The sensor listener. */
	private SensorEventListener sensorListener;
	
	/** The resources. */
	Resources resources;
	
	/** The handler. */
	Handler handler;
	
	/** The player animating. */
	boolean playerAnimating;
	
	/** The player view. */
	View playerView;
	
	/** The player bottom view. */
	View playerBottomView;
	
	/** The hide player bottom task. */
	Runnable hidePlayerBottomTask = new HidePlayerBottomRunnable(this);
	
	/** The show player task. */
	Runnable showPlayerTask = new ShowPlayerRunnable(this);
	
	/** The collapse player task. */
	Runnable collapsePlayerTask = new CollapsePlayerRunnable(this);
	
	/** The hide player task. */
	Runnable hidePlayerTask = new HidePlayerRunnable(this);
	
	/**
	 * Maps each tab's configured URL to its tab key. Static, so it outlives any one instance;
	 * setupTabs rebuilds it and onDestroy empties it. A duplicate URL keeps the last tab's key.
	 */
	public static Dictionary<String, String> tabKeysByUrl;
	
	
	protected void onDestroy() {
		super.onDestroy();

		AnalyticsTracker.endSession();
		
		// Balances the increment at the top of onCreate, which runs before any early finish(), so
		// the count also stays even for instances that never built their UI.
		AppConfig.tabActivityCount--;
		
		PlayerThread.release();
		
		// Each of these runnables was constructed with a reference to this activity.
		hidePlayerBottomTask = null;
		showPlayerTask = null;
		collapsePlayerTask = null;
		hidePlayerTask = null;
		
		// Removing each key empties the shared static map in place rather than replacing it.
		if (tabKeysByUrl != null) {
			Enumeration<String> enumeration = TabActivity.tabKeysByUrl.keys();
			while (enumeration.hasMoreElements()) {
				TabActivity.tabKeysByUrl.remove(enumeration.nextElement());
			}
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clear the inflater's cached context and private factory
		Class<? extends LayoutInflater> infClass = inflater
				.getClass();
		try {
			// The activity's inflater is searched on its direct superclass for these fields, which
			// are nulled to drop its references to this activity. An absent or inaccessible field
			// only logs the exception.
			Field mContext = infClass.getSuperclass().getDeclaredField("mContext");
			mContext.setAccessible(true);
			mContext.set(inflater, null);
			
			Field mPrivateFactory = infClass.getSuperclass().getDeclaredField("mPrivateFactory");
			mPrivateFactory.setAccessible(true);
			mPrivateFactory.set(inflater, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		

		// Recycles the tab root's view tree through AppUtils before the final garbage-collection
		// request.
		View content = (View)findViewById(R.id.TabRootView);
		if (content != null) {
			AppUtils.recycleView(content);
		}
		
		System.gc();
	}
	
	/**
	 * On create.
	 * 
	 * @param savedInstanceState the saved instance state
	 * 
	 * @see android.app.TabActivity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Counted before any early return; onDestroy still runs after finish(), where the matching
		// decrement happens.
		AppConfig.tabActivityCount++;
		
		AnalyticsTracker.startSession(this.getApplicationContext());
		
		/* Retrieve application preferences storage */
		SharedPreferences settings = getSharedPreferences(
				getPackageName(), Context.MODE_PRIVATE);

		setContentView(R.layout.tab);

		// Outside Standalone mode the configuration must already be loaded, or the activity closes
		// at once.
		if (AppConfig.shakeMode != ShakeMode.Standalone) {
			if (!AppConfig.isLoaded()) {
				finish();
				return;
			}
		}

		// Standalone mode needs the stored portrait screen size. If either key is missing,
		// ScreenResolutionActivity measures it and then starts this class again by name, so this
		// instance ends here.
		if (AppConfig.shakeMode == ShakeMode.Standalone) {
			if (!settings.contains("screen_width")
					|| !settings.contains("screen_height")) {
				Intent intent = new Intent(this, ScreenResolutionActivity.class);
				intent.putExtra("class", getClass().getName());
				startActivity(intent);
				finish();
				return;
			} else {
				// The 640 and 960 defaults apply only when a key holds no value, which the
				// contains checks above rule out.
				AppConfig.screenWidth = settings.getInt(
						"screen_width", 640);
				AppConfig.screenHeight = settings.getInt(
						"screen_height", 960);
			}
		}

        // The "orientation" preference enables free rotation; without it the screen is locked to
        // portrait. The same flag gates the rotation work in onConfigurationChanged and
        // applySplashScreen.
        if (settings.getBoolean("orientation", false)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
        handler = new Handler();
        resources = getResources();

        playerAnimating = false;

        // R.layout.tab must contain the player and its player_bottom child. The movement methods
        // cast the player's layout params to RelativeLayout.LayoutParams.
        playerView = findViewById(R.id.player);
        playerBottomView = playerView.findViewById(R.id.player_bottom);

        AppConfig.density = getResources()
        .getDisplayMetrics().density;
        
        // Keeps only the size bits of screenLayout. xlargeScreen later picks the reference width
        // used for the tab bar height in setupTabs.
        int size = getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        AppConfig.xlargeScreen = size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        
		try {
			AppConfig.versionName = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AppConfig.versionName = "Unknown";

		}
		
		if (AppConfig.shakeMode == ShakeMode.Standalone) {
			
			DataManager.init(getApplicationContext(), "849");
			
			/* Initialize bitmap caches */
			Context context = this.getApplicationContext();
			/* Create default thumbnail cache */
			int cacheSize = (int) (1024 * 1024 * ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * .12f);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				BitmapCache.cache = new LruBitmapCache(cacheSize);
			} else {
				BitmapCache.cache = new LruCache<>(cacheSize);
			}

			/* Create global default thumbnail cache */
			int globalThumbnailCacheSize = (int) (1024 * 1024 * ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * .03f);
			BitmapCache.thumbnailCache = new LruCache<>(globalThumbnailCacheSize);

			// Initialised for the empty id and for "849", the same id DataManager.init receives
			// above. enabled is set between the two calls.
			BitmapCache.init(getApplicationContext(), "");
			BitmapCache.enabled = true;
	
			BitmapCache.init(getApplicationContext(), "849");
		}

        // Shown before any tab exists; hideSplashScreen fades it out later.
        applySplashScreen();
		
        View root = this.findViewById(android.R.id.content);
		if (root instanceof FrameLayout) {
			FrameLayout frameLayout =(FrameLayout) root;
			// Removes the foreground drawable the content frame would draw over the layout.
			frameLayout.setForeground(null);
		}
		
		TabHost tabHost = getTabHost();

		// This placeholder tab has the empty tag and points at the empty_tab view.
		// onConfigurationChanged skips header work while it is current, and setupTabs clears it.
		TabHost.TabSpec tab = tabHost.newTabSpec("").setIndicator("",null);
			
		tab.setContent(R.id.empty_tab);
		tabHost.addTab(tab);
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	
		View tabsScroll = findViewById(R.id.tabs_scroll);
		// Raising the splash screen after the tab strip keeps it on top when both share a parent.
		tabsScroll.getParent().bringChildToFront(tabsScroll);
		
		View splashScreen = findViewById(R.id.splashScreen);
		splashScreen.getParent().bringChildToFront(splashScreen);

		ViewTreeObserver vto = playerView.getViewTreeObserver();
		// OneShotLayoutListener receives the player view's next global layout pass.
		vto.addOnGlobalLayoutListener(new OneShotLayoutListener(this));
		
		
		// The sensor fields stay null in Standalone mode, so onResume and onPause test the same
		// condition before using them.
		if (AppConfig.shakeMode != ShakeMode.Standalone) {
	        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	        sensorListener = new ShakeListener(this);
		}
		
		ToastUtils.context = getApplicationContext();
		
        // A stored "option_notification" means the user has already answered. Otherwise a
        // non-cancelable dialog asks, with one listener handling both buttons.
        if (this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).contains("option_notification")) {
        	NotificationSyncTask task = new NotificationSyncTask(this);
        	task.execute();
        } else {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        NotificationOptionListener notificationOptionListener = new NotificationOptionListener(this);
	        builder.setMessage(R.string.allow_notifications)
	               .setCancelable(false)
	               .setPositiveButton(R.string.yes, notificationOptionListener)
	               .setNegativeButton(R.string.no,  notificationOptionListener)
	               .show();
        }
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
      
		SharedPreferences settings = getSharedPreferences(
				getPackageName(), Context.MODE_PRIVATE);
        
        // Orientation-specific images are reapplied only when rotation is enabled; otherwise the
        // activity stays in portrait.
        boolean rotationEnabled = settings.getBoolean("orientation", false);
        if (rotationEnabled) {
	        View splashScreen = findViewById(R.id.splashScreen);
	        if (splashScreen.getVisibility() == View.VISIBLE) {
	        	applySplashScreen();
	        }
        }
        
        TabHost tabHost = getTabHost();
        
        String tabKey = tabHost.getCurrentTabTag();
        
        // The empty tag marks the placeholder tab from onCreate, which has no header or table
        // configuration.
        if (rotationEnabled && !tabKey.equals("")) {
        	applyHeaderImage(tabKey);
        	applyTableViewBackground(tabKey);
        }
	}
	
	/**
	 * On start.
	 * 
	 * @see android.app.ActivityGroup#onStart()
	 */
	public void onStart() {

		super.onStart();
	}

	/**
	 * On resume.
	 * 
	 * @see android.app.ActivityGroup#onResume()
	 */
	public void onResume() {
		// Renewed before the framework resume. onPause refreshes the session and onDestroy ends
		// it.
		AnalyticsTracker.renewSession(getApplicationContext());
		
		super.onResume();
		String message = getIntent().getStringExtra("notificationMessage");
		if (message != null && !message.trim().equals("")) {
			// The extra is removed before the dialog shows, so the message appears only on the
			// first resume of this intent.
			getIntent().removeExtra("notificationMessage");
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    CancelClickListener cancelClickListener = new CancelClickListener(this);
		    builder.setTitle(R.string.notification_message)
		    	   .setMessage(message)
		    	   .setCancelable(false)
		    	   .setNeutralButton(R.string.ok, cancelClickListener)
		    	   .show();
		}
		
		if (AppConfig.shakeMode != ShakeMode.Standalone) {
			
			// registerListener returns false when registration fails, for example when
			// getDefaultSensor finds no accelerometer.
			if (!sensorManager.registerListener(sensorListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME)) {
				/**
				 * Unregister the listener (should not be necessary)
				 */
				sensorManager.unregisterListener(sensorListener,
						sensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			}
			
		}

		// The player starts hidden on each resume, before PlayerThread is bound to this activity's
		// handler and player view. getInstance may return null, so the listener is set only when a
		// thread exists.
		this.hidePlayer();

        PlayerThread.init(handler, playerView);

        PlayerThread thread = PlayerThread.getInstance();

        if (thread != null) {
            thread.setListener(new ItemUpdateCallback(this));
        }
	}
	
	/**
	 * On pause.
	 * 
	 * @see android.app.TabActivity#onPause()
	 */
	public void onPause() {

		// Mirrors onResume: while paused, the accelerometer listener is removed and the player
		// thread is shut down.
		super.onPause();

		AnalyticsTracker.refreshSession();
		
		if (AppConfig.shakeMode != ShakeMode.Standalone) {
			sensorManager.unregisterListener(sensorListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		}
		
        PlayerThread  thread = PlayerThread.getInstance();
        
        if (thread != null) {
            thread.shutdown();
        }
	}
	
	/**
	 * On stop.
	 * 
	 * @see android.app.ActivityGroup#onStop()
	 */
	public void onStop() {
		super.onStop();
		
	}

	/**
	 * On backpressed.
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {

		super.onBackPressed();
		
		// Reset after the framework handles back, which may already have finished this activity.
		SalesforceSessionManager.reset();
	}
	
	/**
	 * On window attached.
	 * 
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	public void onAttachedToWindow()
	{
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    // Eliminates color banding
	    window.setFormat(PixelFormat.RGBA_8888);
	    window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	}
	
	/**
	 * Alert dialog to ask user about downloading data.
	 */
	public void showOfflineDumpDialog() {
		// Prompts only when offline mode is enabled and the network is reachable.
		if (AppConfig.isOfflineEnabled() && DataManager.isNetworkAvailable(this)) {
			SharedPreferences settings = getSharedPreferences(
					getPackageName(), Context.MODE_PRIVATE);
			String lastModifiedDate = AppConfig
					.getLastModifiedDate();
			String cacheLastModifiedDate = settings.getString("app_last_modified_date", "");
			
			// Asks when no date has been stored or the stored date differs from the
			// configuration's.
			if (cacheLastModifiedDate.equals("") || !cacheLastModifiedDate.equals(lastModifiedDate)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				ConfirmClickListener confirmClickListener = new ConfirmClickListener(this);
				builder.setMessage(R.string.offline_dump_launch)
						.setCancelable(false)
						.setPositiveButton(R.string.yes, confirmClickListener)
						.setNegativeButton(R.string.no, confirmClickListener)
						.show();
			}
		}
	}


	/**
	 * Apply header image.
	 * 
	 * @param key the tab key
	 */
	final void applyHeaderImage(String key) {
		/* Create a layout for the tab header image */
		ImageView headerBackground = (ImageView) findViewById(R.id.header_image);
		// Null when the tab has no navigation bar config; the header image is then left unchanged.
		JSONObject jsonObject = AppConfig.getNavBarConfig(key);
		if (jsonObject != null) {
			String imageUrl = "";
			int orientation = getResources().getConfiguration().orientation;
			// Landscape images apply only when rotation is enabled.
			if (AppConfig.isRotationEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
				imageUrl = jsonObject.optString("kNavBarImageLandscape");
			} else {
				imageUrl = jsonObject.optString("kNavBarImage");
			}

			if (ImageUtils.isValidUrl(imageUrl)) {
				// The bitmap is looked up in BitmapCache under AppUtils.md5 of the URL, so it
				// shows only if it was cached earlier. An invalid URL leaves the previous image
				// and minimum height in place.
				headerBackground.setImageBitmap(BitmapCache.get(AppUtils.md5(imageUrl)));
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_layout);
				layout.setMinimumHeight(ImageUtils.getThumbnailSize(orientation));
			}
		}
	}

	/**
	 * Apply splash screen.
	 */
    private void applySplashScreen() {
    	
    	int orientation = this.getResources().getConfiguration().orientation;
    	SharedPreferences settings = getSharedPreferences(
				this.getPackageName(), Context.MODE_PRIVATE);
		String splashImage = "";
		// Here the landscape image depends on the "orientation" preference, while applyHeaderImage
		// and applyTableViewBackground test AppConfig.isRotationEnabled.
		if (settings.getBoolean("orientation", false) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splashImage = settings.getString("splashscreen_landscape", "");
		} else {
			splashImage = settings.getString("splashscreen_portrait", "");
		}
		
		ImageView splashScreen = (ImageView) findViewById(R.id.splashScreen);
		// A stored splash URL is looked up in BitmapCache by AppUtils.md5 of it; an empty one
		// falls back to the bundled splashscreen drawable.
		if (!splashImage.equals("")) {
			Bitmap bitmap = BitmapCache.get(AppUtils.md5(splashImage));
			splashScreen.setImageBitmap(bitmap);
		} else {
			splashScreen.setImageDrawable(this.getResources().getDrawable(R.drawable.splashscreen));
		}
		splashScreen.getDrawable().setDither(true);
		splashScreen.setVisibility(View.VISIBLE);
	}

    /**
     * Apply table view background image or color.
     * 
     * @param key the tab key
     */
	public final void applyTableViewBackground(String key) {

		try {
			JSONObject tabConfig = AppConfig.getTabConfig(key);
			// A missing "kTableView" or "kTableViewType" throws JSONException, which is logged and
			// leaves the background unchanged.
			JSONObject tableView = tabConfig.getJSONObject("kTableView");

			View tabHost = findViewById(android.R.id.tabhost);
			String type = tableView.getString("kTableViewType");
			// Any type other than "image" is read as a color with a separate alpha.
			if (type.equals("image")) {
				String image = "";
				int orientation = getResources().getConfiguration().orientation;
				if (AppConfig.isRotationEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
					image = tableView.optString("kTableViewImageLandscape");
				} else {
					image = tableView.optString("kTableViewImage");
				}
				// An invalid URL or an uncached bitmap leaves the current background in place.
				if (ImageUtils.isValidUrl(image)) {
					Bitmap bitmap = BitmapCache.get(AppUtils.md5(image));
					if (bitmap != null) {
						BitmapDrawable bitmapDrawable = new BitmapDrawable(
								bitmap);
						bitmapDrawable.setDither(true);
						tabHost.setBackgroundDrawable(bitmapDrawable);
					}
				}
			} else {
				// Builds an AARRGGBB string. For example, alpha 0.5 gives (int) 127.5 = 127, hex
				// "7F", and "#336699" becomes "7F336699" once its '#' is stripped.
				float alpha = (float) tableView.getDouble("kTableViewColorAlpha");
				int alphaHex = (int) (255 * alpha);
				String tableviewColorHex = String.format("%02X", alphaHex);
				String hex = tableView.getString("kTableViewColor");
				if (hex.charAt(0) == '#') {
					hex = hex.substring(1);
				}
				tableviewColorHex += hex;
				tabHost.setBackgroundColor(AppConfig.parseColor(tableviewColorHex));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slide the player down until only its bottom part is hidden.
	 * 
	 * @param activity the tab activity
	 */
	static void collapsePlayer(TabActivity activity) {

		// Clears the flag before animating, as hidePlayer and hidePlayerBottom do; only showPlayer
		// sets it.
		activity.playerAnimating = false;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.playerView
				.getLayoutParams();
		AccelerateInterpolator interpolator = new AccelerateInterpolator();

		long startTime = System.currentTimeMillis();

		// Collapsed means a margin of minus the bottom part's height. With a 120 px bottom part
		// and a margin of 0, the animator runs toward -120; a margin already at or below -120
		// posts nothing.
		float endY = -activity.playerBottomView.getHeight();
		if (!(layoutParams.bottomMargin <= endY)) {

			activity.handler.post(new AccelerateMarginAnimator(activity, startTime, interpolator, layoutParams, endY));
		}
	}

	/**
	 * Apply the navigation bar title and background of a tab.
	 * 
	 * @param activity the tab activity
	 * @param key the tab key
	 */
	static void applyHeader(TabActivity activity, String key) {
		TextView headerTitle = (TextView) activity.findViewById(R.id.header_title);
		RelativeLayout headerLayout = (RelativeLayout) activity.findViewById(R.id.header_layout);
		try {
			JSONObject jsonObject = AppConfig.getNavBarConfig(key);
			if (jsonObject != null) {
				// The title shows only when "kNavBarShowTitle" is "yes" in any letter case. A
				// missing required key throws and skips the rest of the header update.
				if (jsonObject.getString("kNavBarShowTitle").toLowerCase().equals("yes")) {
					headerTitle.setText(jsonObject.getString("kNavBarTitle"));
				} else {
					headerTitle.setText("");
				}
				headerTitle.setTextColor(AppConfig.parseColor(jsonObject.getString("kNavBarTitleColor")));
				headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						AppConfig.indexBefore(jsonObject.getInt("kNavBarTitleFontSize")));
				headerTitle.setTypeface(Typeface.create(jsonObject.getString("kNavBarTitleFont"), Typeface.NORMAL));

				// A missing "kNavBarType" counts as "image". For any other type, only a config
				// with "kNavBarTintColor" changes the background.
				if (jsonObject.optString("kNavBarType", "image").equals("image")) {
					activity.applyHeaderImage(key);
				} else if (jsonObject.has("kNavBarTintColor")) {
					int tintColor = AppConfig.parseColor(jsonObject.getString("kNavBarTintColor"));
					/* Tint color with a light gloss on the upper part */
					int[] glossColors = { Color.parseColor("#77FFFFFF"), Color.parseColor("#00FFFFFF"),
							Color.parseColor("#00FFFFFF") };
					// Three stops run top to bottom: white at 0x77 alpha, then transparent from
					// the middle down. This layer sits over the solid tint.
					GradientDrawable glossDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							glossColors);
					glossDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					glossDrawable.setDither(true);
					ColorDrawable tintDrawable = new ColorDrawable(tintColor);
					tintDrawable.setDither(true);
					Drawable[] layers = { tintDrawable, glossDrawable };
					LayerDrawable background = new LayerDrawable(layers);
					background.setDither(true);
					headerLayout.setBackgroundDrawable(background);
					// The previous tab's header image would cover the tint.
					((ImageView) activity.findViewById(R.id.header_image)).setImageDrawable(null);
				}

				// The minimum height is set from the current orientation for both header types.
				int orientation = activity.getResources().getConfiguration().orientation;
				RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.header_layout);
				layout.setMinimumHeight(ImageUtils.getThumbnailSize(orientation));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Build the tabs from the application configuration.
	 * 
	 * @param activity the tab activity
	 */
	static void setupTabs(TabActivity activity) {
		try {
			// The bar height scales 98 px against a 640 px reference width, or 1536 px on xlarge
			// screens. A stored width of 1080 gives round(98 × 1080 / 640) = 165.
			TabWidget tabWidget = (TabWidget) activity.findViewById(android.R.id.tabs);
			// Tab bar height scaled from the stored screen width
			tabWidget.getLayoutParams().height = Math.round(98.0f * AppConfig.screenWidth
					/ (AppConfig.xlargeScreen ? 1536.0f : 640.0f));
			tabWidget.setDividerDrawable(R.drawable.tab_divider);

			String[] tabKeys = AppConfig.getTabNames();
			TabHost tabHost = activity.getTabHost();
			TabHost.TabSpec[] tabSpecs = new TabHost.TabSpec[tabKeys.length];

			// The host is hidden during the rebuild and shown only at the end. A JSONException for
			// any tab therefore leaves it hidden with all tabs cleared.
			tabHost.setVisibility(View.GONE);
			tabHost.setCurrentTab(0);
			tabHost.clearAllTabs();

			// Each call replaces the previous map with a new one.
			tabKeysByUrl = new Hashtable<String, String>();

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			int index = 0;
			for (String tabKey : tabKeys) {
				JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
				String title = tabConfig.getString("kTabTitle");
				String url = tabConfig.getString("kTabUrl");
				String icon = tabConfig.getString("kTabIcon");

				/* Tab icons are bundled as drawables named after the configured icon file */
				String iconName = "ic_tab_" + icon.substring(0, icon.lastIndexOf('.')).replace('-', '_');
				// For example, "home-tab.png" becomes "ic_tab_home_tab". getIdentifier returns 0
				// when no such drawable exists, and the tab then has no icon.
				int identifier = activity.resources.getIdentifier(iconName, "drawable", activity.getPackageName());
				Drawable iconDrawable;
				if (identifier == 0) {
					iconDrawable = null;
				} else {
					iconDrawable = activity.resources.getDrawable(identifier);
				}
				if (iconDrawable != null) {
					// SRC_ATOP paints light gray only where the icon itself is drawn, keeping its
					// shape.
					iconDrawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
				}

				// Each tab runs TabActivityGroup with the tab key and URL as extras.
				Intent intent = new Intent().setClass(activity, TabActivityGroup.class);
				intent.putExtra("kwTabKey", tabKey);
				intent.putExtra("kwUri", url);

				View indicator = inflater.inflate(R.layout.tab_indicator, null);
				((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
				ImageView tabImage = (ImageView) indicator.findViewById(R.id.tab_image);
				tabImage.getLayoutParams().width = ImageUtils.getIconSize();
				tabImage.getLayoutParams().height = ImageUtils.getIconSize();
				tabImage.setImageDrawable(iconDrawable);

				// Specs are collected first and added after the loop, so a failure partway through
				// adds none of them.
				TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabKey).setIndicator(indicator).setContent(intent);
				tabSpecs[index] = tabSpec;
				index++;

				tabKeysByUrl.put(url, tabKey);

				// A Salesforce tab registers its Android config under the link id that ContentUrls
				// derives from the URL.
				if (url != null && SalesforceUtils.isSalesforceUrl(url)) {
					JSONObject salesforceConfig = tabConfig.optJSONObject("SFConfAndroid");
					if (salesforceConfig != null) {
						AppConfig.putExtraConfig(ContentUrls.getLinkId(url), salesforceConfig);
					}
				}
			}

			for (TabHost.TabSpec tabSpec : tabSpecs) {
				if (tabSpec != null) {
					tabHost.addTab(tabSpec);
				}
			}

			// With more than five tabs, TabWidthLayoutListener is attached for the next layout
			// pass.
			if (tabSpecs.length > 5) {
				activity.getTabWidget().getViewTreeObserver()
						.addOnGlobalLayoutListener(new TabWidthLayoutListener(activity));
			}

			tabHost.setVisibility(View.VISIBLE);
			tabHost.setCurrentTab(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fade out the splash screen if it is still shown.
	 * 
	 * @param activity the tab activity
	 */
	static void hideSplashScreen(TabActivity activity) {
		ImageView splashScreen = (ImageView) activity.findViewById(R.id.splashScreen);
		// Only a splash that is still shown fades out; HideImageListener receives the animation's
		// events.
		if (splashScreen.getVisibility() != View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_fadeout);
			animation.setAnimationListener(new HideImageListener(activity, splashScreen));
			splashScreen.startAnimation(animation);
		}
	}

	public final void hidePlayerBottom() {

		this.playerAnimating = false;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView
				.getLayoutParams();
		DecelerateInterpolator interpolator = new DecelerateInterpolator();

		long startTime = System.currentTimeMillis();
	
		float endY = -playerBottomView.getHeight();
		// The mirror of collapsePlayer: posts only when the margin is below minus the bottom
		// part's height. For example, a margin of -300 with a 120 px bottom part rises to -120.
		if (!(layoutParams.bottomMargin >= endY)) {

			handler.post(new DecelerateMarginAnimator(this, startTime, interpolator, layoutParams, endY));
		}
	}

	public final void showPlayer() {

        // The only movement method that sets playerAnimating to true.
        playerAnimating = true;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playerView.getLayoutParams();

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        long startTime = System.currentTimeMillis();

        float endY = 0.0f;

        // Posts only while the margin is negative; the panel is fully shown at margin 0.
        if (!(layoutParams.bottomMargin >= endY)) {
            handler.post(new DecelerateHideAnimator(this, startTime, interpolator, layoutParams));
        }
    }

	final void hidePlayer() {
		
		playerAnimating = false;
		
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playerView.getLayoutParams();
	    
	    AccelerateInterpolator interpolator = new AccelerateInterpolator();
	    
        long startTime = System.currentTimeMillis();
	    
        // Hidden means a margin of minus the whole player height; a margin already there or lower
        // posts nothing.
        float endY = -playerView.getHeight();
        if (!(layoutParams.bottomMargin <= endY)) {
        	handler.post(new AccelerateHideAnimator(this, startTime, interpolator, layoutParams));
        }
	}
}
