/*
 * Runs the launch setup for TabActivity off the main thread and builds the tab shell from its
 * result. doInBackground fetches the configuration for this device's info and loads it into
 * AppConfig, then sets up analytics, registers the device, registers or unregisters for push,
 * stores the orientation flag and both splash URLs in the app's preferences, and caches every
 * image the tabs name. onPostExecute runs on the main thread and branches on the Boolean: FALSE
 * shows the download error and stops, TRUE builds the tabs. Every step after the load reads the
 * AppConfig state it leaves behind.
 */
package com.evlalor.cashew.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.cache.SyncOfflineTask;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AnalyticsTracker;
import com.evlalor.cashew.util.DeviceRegistrar;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app configuration from the content server, registers the device, applies the stored
 * notification option and caches the images the tab shell reads from the cache; then builds the
 * tabs. Without a configuration the error dialog shows.
 */
final class NotificationSyncTask extends AsyncTask<Void, Void, Boolean>
{

    NotificationSyncTask(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    protected final Boolean doInBackground(Void... params)
    {
        Context context = activity.getApplicationContext();
        try
        {
            // A null answer and an answer that AppConfig.load rejects both end the task as FALSE
            // before anything reads AppConfig.
            JSONObject conf = DataManager.getAppConf(DeviceRegistrar.getInfo(context));
            if (conf == null || !AppConfig.load(conf))
            {
                return Boolean.FALSE;
            }
        } catch (IOException e)
        {
            // Network failures, parse failures and a rejected configuration all return FALSE, so
            // onPostExecute shows the same download error for each.
            e.printStackTrace();
            return Boolean.FALSE;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        // This is read only after a successful load above, and every later step takes its settings
        // from it.
        JSONObject config = AppConfig.getAppConfig();
        AnalyticsTracker.configure(config, context);
        DeviceRegistrar.getInstance(context).registerDevice();

        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Push needs both the user's stored option, which is false until set, and the
        // configuration's switch; otherwise any earlier registration is dropped.
        if (settings.getBoolean("option_notification", false) && AppConfig.isNotificationsEnabled())
        {
            GCMRegistrar.register(context, SENDER_ID);
        } else
        {
            GCMRegistrar.unregister(context);
        }
        String splashPortrait = config.optString("splashscreen_portrait");
        String splashLandscape = config.optString("splashscreen_landscape");
        // commit writes before returning, so these values are stored before onPostExecute runs.
        settings.edit().putBoolean("orientation", AppConfig.isRotationEnabled())
            .putString("splashscreen_portrait", splashPortrait)
            .putString("splashscreen_landscape", splashLandscape).commit();

        SyncOfflineTask.cacheImage(splashPortrait);
        SyncOfflineTask.cacheImage(splashLandscape);
        // Each tab adds its portrait and landscape nav-bar images, plus the two table view images
        // when it has a kTableView section; a missing key reaches cacheImage as the empty string
        // from optString.
        for (String tabKey : AppConfig.getTabNames())
        {
            JSONObject navBar = AppConfig.getNavBarConfig(tabKey);
            SyncOfflineTask.cacheImage(navBar.optString("kNavBarImage"));
            SyncOfflineTask.cacheImage(navBar.optString("kNavBarImageLandscape"));
            JSONObject tableView = AppConfig.getTabConfig(tabKey).optJSONObject("kTableView");
            if (tableView != null)
            {
                SyncOfflineTask.cacheImage(tableView.optString("kTableViewImage"));
                SyncOfflineTask.cacheImage(tableView.optString("kTableViewImageLandscape"));
            }
        }
        DataManager.cacheDefaultImages(activity.getResources());
        return Boolean.TRUE;
    }

    protected final void onPostExecute(Boolean loaded)
    {
        // Every failure branch above ends here, and no tabs are built.
        if (!loaded.booleanValue())
        {
            DialogUtils.showError(activity, R.string.downloading_error);
            return;
        }
        if (AppConfig.isRotationEnabled())
        {
            // A first launch ran onCreate before the stored "orientation" flag existed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The tabs are built first, then the splash is hidden, and the offline dump dialog opens
        // last, over the built tabs.
        TabActivity.setupTabs(activity);
        TabActivity.hideSplashScreen(activity);
        activity.showOfflineDumpDialog();
    }

    /** The sender id GCMIntentService registers with. */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The constructor sets this once, and both the background step and the main-thread step use
     * the same activity.
     */
    final TabActivity activity;
}
