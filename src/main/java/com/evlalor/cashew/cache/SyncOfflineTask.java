/*
 * Fetches an app's content into BitmapCache for offline use on a background thread. syncContent
 * downloads the app JSON and stores each category's JSON as item_<id>.json. It also caches every
 * feed item's image and smallImage under the md5 of its URL and downloads files for type 16 items,
 * publishing a percentage after each category. onProgressUpdate and onPostExecute turn these into
 * notifications; on success onPostExecute also saves AppConfig's last-modified date. syncContent
 * sets the context field and onPostExecute clears it.
 */
package com.evlalor.cashew.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.NotificationHelper;
import com.evlalor.hillrom.R;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncOfflineTask extends AsyncTask<Context, Integer, Integer> {
    
    public int progress = 0;
    public Context context;

    @Override
    protected final Integer doInBackground(Context... params) {
        return syncContent(params);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Result codes from syncContent: 1 success, 3 cache directory not for this app, 4 app JSON
        // not fetched, 5 malformed JSON; 2 to 5 share the error notification.
        switch (result.intValue()) {
        case 1:
            NotificationHelper.showProgressNotification(this.context, R.string.offline_dump_notification_end,
                -1);
            SharedPreferences prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
            prefs.edit().putString("app_last_modified_date",
                AppConfig.getLastModifiedDate()).commit();
            break;
        case 2:
        case 3:
        case 4:
        case 5:
            NotificationHelper.showProgressNotification(this.context, R.string.offline_dump_notification_error,
                -1);
        }

        this.context = null;
    }

    @Override
    protected final void onProgressUpdate(Integer[] values) {
        this.progress = values[0].intValue();
        NotificationHelper.showProgressNotification(this.context, R.string.offline_dump_notification,
            this.progress);
    }

    /**
     * Skips null, empty and already cached URLs, using the md5 of the URL as the key for both the
     * check and the put. Download and JSON errors are printed and swallowed, so one bad image does
     * not stop the sync.
     */
    public static void cacheImage(String url) {
        if (url == null || url.equals("") || BitmapCache.contains(AppUtils.md5(url))) {
          return;
        }
        try {
          Bitmap b = DataManager.downloadBitmap(url);
          if (b != null) {
            BitmapCache.put(AppUtils.md5(url), b);
          }
        } catch (ClientProtocolException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
    }

    private Integer syncContent(Context... params) {
        this.context = params[0];
        NotificationHelper.showProgressNotification(this.context, R.string.offline_dump_notification,
            this.progress);
        publishProgress(new Integer[]{0});
        // The sync goes on only when the cache directory path ends with /cache/ plus the current
        // app id; otherwise it returns 3 before any network call.
        boolean active = BitmapCache.cacheDir.getDirectory().getAbsolutePath().endsWith("/cache/" + AppConfig.getAppId());
        if (!active) {
          return Integer.valueOf(3);
        }

        JSONObject appJson = null;
        try {
          appJson = DataManager.getApp(AppConfig.getAppId());
        } catch (ClientProtocolException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Every fetch error above leaves appJson null, which maps to code 4.
        if (appJson == null) {
          return Integer.valueOf(4);
        }

        try {
          JSONObject categories = appJson.getJSONObject("resultSet").getJSONObject("results");
          // total is the divisor for progress: with total 4, after the third category round(3f / 4
          // * 100) = 75. A total of 0 makes the quotient infinite, which Math.round turns into
          // Integer.MAX_VALUE.
          int total = appJson.getJSONObject("resultSet").getInt("total");
          int i = 0;
          Iterator<String> keys = categories.keys();
          while (keys.hasNext()) {
            i++;
            String key = keys.next();
            // The id is the text after the last '/', so feeds/cat/17 gives 17, and a key without
            // '/' is used whole.
            String itemId = key.substring(key.lastIndexOf('/') + 1);
            JSONObject categoryJson = categories.getJSONObject(key);
            BitmapCache.putJson("item_" + itemId + ".json", categoryJson);

            JSONArray feeds = categoryJson.getJSONObject("resultSet").getJSONArray("results");
            for (int j = 0; j < feeds.length(); j++) {
              JSONObject item = feeds.getJSONObject(j);
              if (item.has("image")) {
                cacheImage(item.getString("image"));
              }
              if (item.has("smallImage")) {
                cacheImage(item.getString("smallImage"));
              }
              // Only items with type 16 and a URL get a file download; failures are printed and
              // the loop continues.
              if ((item.has("type")) && (item.has("URL")) && (item.getInt("type") == 16)) {
                String myUrl = ContentUrls.decodeFirstSegment(item.getString("URL"));
                try {
                  DataManager.downloadFile(myUrl, new SyncProgressListener(this));
                } catch (ClientProtocolException e) {
                  e.printStackTrace();
                } catch (IOException e) {
                  e.printStackTrace();
                }

              }
            }

            publishProgress(new Integer[]{Integer.valueOf(Math.round((float) i / total * 100f))});
          }
        } catch (JSONException e) {
          e.printStackTrace();
          return Integer.valueOf(5);
        }
        return Integer.valueOf(1);
    }

}
