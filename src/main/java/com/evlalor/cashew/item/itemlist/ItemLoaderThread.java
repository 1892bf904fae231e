/*
 * Loads one snapshot of an adapter's items off the UI thread and hands the result back through the
 * adapter's handler. run first makes sure the renderer has its accessory bitmap. It then takes the
 * first source that applies: JSON carried in the starting intent, a cached result while the
 * adapter has no items yet, or the renderer itself, either synchronously through getItemData or
 * asynchronously through requestData. Each path reaches deliverResult, directly or through
 * LoadResultCallback. deliverResult caches unfiltered results, extracts the rows with getChildren
 * and posts a DeliverItemsRunnable.
 */
package com.evlalor.cashew.item.itemlist;

import android.graphics.Bitmap;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.service.box.BoxUtils;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.LocationHelper;
import com.evlalor.hillrom.R;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ItemLoaderThread extends Thread
{

    /**
     * This thread's own copy of the adapter's params, taken at construction. The location step
     * below overwrites location in this copy only.
     */
    RequestParams params;
    final ItemListAdapter adapter;
    /**
     * Set when a cached result is delivered. DeliverItemsRunnable then starts a fresh load, and
     * deliverResult turns a null row array into an empty one.
     */
    boolean retryPending;

    public ItemLoaderThread(ItemListAdapter itemlistadapter, RequestParams requestparams)
    {
        super();
        retryPending = false;
        adapter = itemlistadapter;
        // A copy, so a later setQuery or setFilter does not change what this load asks for or
        // caches.
        params = new RequestParams(itemlistadapter);
        params.filter = requestparams.filter;
        params.query = requestparams.query;
        params.location = requestparams.location;
    }

    @Override
    public final void run()
    {
        // The accessory bitmap is looked up in BitmapCache under the MD5 of its configured URL, or
        // downloaded and cached otherwise. setBitmap still runs when the download yields null. A
        // config or I/O exception skips setBitmap, so the next load tries again.
        if (!adapter.getRenderer().hasBitmap())
        {
            try
            {
                String accessoryUrl = AppConfig.getTabConfig(adapter.tabKey).getJSONObject("kTableView").getString("kTableViewAccessoryImage");
                Bitmap bitmap = BitmapCache.get(AppUtils.md5(accessoryUrl));
                if (bitmap == null)
                {
                    bitmap = DataManager.downloadBitmap(accessoryUrl);
                    if (bitmap != null)
                    {
                        BitmapCache.put(AppUtils.md5(accessoryUrl), bitmap);
                    }
                }
                adapter.getRenderer().setBitmap(bitmap);
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        // Intent-data link types skip both the cache and the renderer. Unparsable intent_data
        // becomes a null result.
        if (Arrays.asList(AppConfig.intentDataLinkTypes).contains(ContentUrls.getLinkType(adapter.uri)))
        {
            // The data for these link types comes with the starting intent
            String intentData = adapter.intentExtras.getString("intent_data");
            JSONObject jsonobject;
            try
            {
                jsonobject = new JSONObject(intentData);
            }
            catch (JSONException jsonexception1)
            {
                jsonexception1.printStackTrace();
                jsonobject = null;
            }
            deliverResult(jsonobject);
            return;
        }
        // Only a load that finds items still null looks in the cache. The follow-up load finds
        // items set and goes to the source.
        if (adapter.items == null)
        {
            // Show cached results first; a fresh load follows once they are delivered
            JSONObject cached = BitmapCache.getJson(BitmapCache.getCacheKey(adapter.uri));
            retryPending = cached != null;
            if (cached != null)
            {
                retryPending = true;
                deliverResult(cached);
                return;
            }
        }
        // Location is filled in only for configured location link types, and only in this copy, so
        // the adapter's params keep whatever setLocation stored.
        if (Arrays.asList(AppConfig.locationLinkTypes).contains(ContentUrls.getLinkType(adapter.uri)))
        {
            // Asked of the current instance: a LocationHelper.release() elsewhere leaves the
            // adapter's own reference without a LocationManager.
            params.location = LocationHelper.getInstance(adapter.activity.getApplicationContext()).getLastKnownLocation();
        }
        // With hasMore, the renderer answers later through LoadResultCallback; otherwise
        // getItemData blocks this thread until it returns.
        AbstractListContentRenderer abstractlistcontentrenderer = adapter.getRenderer();
        if (abstractlistcontentrenderer.hasMore())
        {
            abstractlistcontentrenderer.requestData(adapter.uri, new LoadResultCallback(this));
        } else
        {
            deliverResult(abstractlistcontentrenderer.getItemData(adapter.uri, params));
        }
    }

    /**
     * May run on this thread or on whatever thread the renderer's callback uses. The swap of items
     * is left to the handler's thread.
     */
    final void deliverResult(JSONObject jsonobject)
    {
        // A Box URL with no data shows the access-denied error, whose button finishes the
        // activity. Nothing is posted, so the list keeps its rows.
        if (BoxUtils.isBoxUrl(adapter.uri) && jsonobject == null)
        {
            DialogUtils.showErrorResource(DialogUtils.getRootActivity(adapter.activity), R.string.error_access_denied, new FinishActivityClickListener(this));
            return;
        }
        // Only unfiltered results are cached, because the cache key is built from uri alone. A
        // query result stored there would later show as the plain list.
        if (jsonobject != null && params.query == null && params.filter == null)
        {
            BitmapCache.putJson(BitmapCache.getCacheKey(adapter.uri), jsonobject);
        }
        JSONArray jsonarray = null;
        if (jsonobject != null)
        {
            jsonarray = adapter.getRenderer().getChildren(adapter.uri, jsonobject);
        }
        JSONArray result;
        // Without this, a pending retry whose rows came out null would reach setItems as null,
        // leaving items null. The retry would then hit the cache again, and the cycle would
        // repeat; an empty array breaks it.
        if (retryPending && jsonarray == null)
        {
            result = new JSONArray();
        } else
        {
            result = jsonarray;
        }
        // Posting moves setItems onto the handler's thread.
        adapter.handler.post(new DeliverItemsRunnable(this, result));
    }
}
