/*
 * Fetches the slideshow JSON in the background, preferring a cached copy under the URL's cache
 * key, and installs the result as the adapter's items on the UI thread. For "photos" links the
 * whole results array is used; for other links only the entry at the adapter's position is kept,
 * reduced to an image and a title.
 */
package com.evlalor.cashew.item.slideshow;

import android.database.DataSetObserver;
import android.os.AsyncTask;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.util.ContentUrls;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonLoadTask extends AsyncTask<String, Void, JSONArray> {
	final SlideShowAdapter owner;

	JsonLoadTask(SlideShowAdapter adapter) {
		this.owner = adapter;
	}

	protected final JSONArray doInBackground(String... params) {
		return fetchItems(params);
    }

	protected final void onPostExecute(JSONArray items) {
        // Observers are invalidated before jsonItems is replaced and told of the change after it.
        for (DataSetObserver observer : owner.observers) {
            observer.onInvalidated();
        }
        owner.jsonItems = items;
        for (DataSetObserver observer : owner.observers) {
            observer.onChanged();
        }
    }

	private JSONArray fetchItems(String... params) {
		try {
			JSONObject json = BitmapCache.getJson(BitmapCache
					.getCacheKey(params[0]));
			if (json == null) {
				json = DataManager.getAppContent(params[0]);
				BitmapCache.putJson(BitmapCache.getCacheKey(params[0]), json);
			}
			JSONArray items = json.getJSONObject("resultSet").getJSONArray(
					"results");
			if (ContentUrls.getLinkType(params[0]).equals("photos")) {
				return items;
			}

			// An out-of-range position, such as the default -1, makes get throw a JSONException,
			// which is caught below, so the task returns null.
			JSONObject item = (JSONObject) items.get(owner.position);
			JSONObject mappedItem = new JSONObject();
			mappedItem.put("image", item.getString("image"));
			// A missing caption becomes an empty title instead of an error.
			mappedItem.put("title",
					item.has("caption") ? item.getString("caption") : "");

			items = new JSONArray();
			items.put(mappedItem);

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
