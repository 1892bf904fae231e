/*
 * The adapter sits between a list view, its renderer and its loaders. loadItems hands the current
 * RequestParams to a new thread, which copies them. The thread's result is posted through handler
 * to setItems, which notifies every registered DataSetObserver and then the optional
 * ItemListListener. Row layout, row binding and click handling belong to the renderer, which is
 * built on first use and reused after that. The view types returned here come from each item's
 * "type" value and must stay in step with the branches of the renderer's createView.
 */
package com.evlalor.cashew.item.itemlist;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.android.maps.MapView;
import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.ActivityCallbacks;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.comment.CommentRenderer;
import com.evlalor.cashew.item.service.box.BoxContentRenderer;
import com.evlalor.cashew.item.service.salesforce.AccessoryListRenderer;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.LocationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feeds a JSON array of items to a list, drawing each row through a renderer chosen by the link
 * type of uri. Loading runs on ItemLoaderThread; the items are replaced only in setItems.
 */
public final class ItemListAdapter
    implements ListAdapter
{

    /**
     * Built on first use by getRenderer and null before that, so reach it only through that
     * method.
     */
    private AbstractListContentRenderer renderer;
    private LayoutInflater layoutInflater;
    /**
     * Loaders use it for the application context, for the root activity of the error dialog, and
     * to finish when access is denied.
     */
    Activity activity;
    /**
     * Bound to the constructing thread. deliverResult posts each result here, so setItems and the
     * observer calls run on that thread.
     */
    Handler handler;
    String uri;
    /**
     * Null until the first non-null result arrives. While it is null, getCount is 0 and the next
     * loader tries the cached result first.
     */
    JSONArray items;
    /**
     * Extras of the starting intent. Loaders read intent_data from them for intent-data link
     * types.
     */
    Bundle intentExtras;
    LocationHelper locationHelper;
    /**
     * Shared mutable state written by the setters. Loaders copy it, so a change affects only loads
     * started afterwards.
     */
    private RequestParams params;
    /**
     * Registered DataSetObservers; each one is also handed to the renderer.
     */
    private List observers;
    private ItemListListener listener;
    String tabKey;
    /**
     * The most recently started loader. Results from any other loader are dropped on delivery.
     */
    ItemLoaderThread loader;

    /**
     * Handler() binds to the calling thread's Looper, so build this on the UI thread; loaded items
     * are posted back to it.
     */
    public ItemListAdapter(Activity activity, String uri, String tabKey)
    {
        this.activity = activity;
        this.tabKey = tabKey;
        this.uri = uri;
        observers = new ArrayList();
        items = null;
        listener = null;
        params = new RequestParams(this);
        locationHelper = LocationHelper.getInstance(activity.getApplicationContext());
        renderer = null;
        layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        intentExtras = activity.getIntent().getExtras();
        handler = new Handler();
    }

    /**
     * Drops this adapter's reference and calls LocationHelper.release(). Both happen only when the
     * garbage collector finalizes the adapter, at no set time.
     */
    @Override
    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        locationHelper = null;
        LocationHelper.release();
    }

    /**
     * Returns the renderer's content item, which may be null; hasContent tests exactly that. For
     * SectionContentRenderer the item is a RendererListener.
     */
    public final ActivityCallbacks getContentListener()
    {
        return getRenderer().getContentItem();
    }

    public final boolean hasContent()
    {
        return getRenderer().getContentItem() != null;
    }

    public final void setListener(ItemListListener itemlistlistener)
    {
        listener = itemlistlistener;
    }

    /**
     * Each call starts its own thread. Earlier threads are not stopped, but only the latest one
     * delivers its result.
     */
    public final void loadItems()
    {
        (loader = new ItemLoaderThread(this, params)).start();
    }

    /**
     * These setters change the adapter's RequestParams, which each new loader copies, and reload
     * at once. A result is cached only while query and filter are both null.
     */
    public final void setLocation(Location location)
    {
        params.location = location;
        loadItems();
    }

    public final void setFilter(String s)
    {
        params.filter = s;
        loadItems();
    }

    public final void setQuery(String s)
    {
        params.query = s;
        loadItems();
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return true;
    }

    /**
     * 0 before the first result arrives, since items is null then.
     */
    @Override
    public final int getCount()
    {
        return items != null ? items.length() : 0;
    }

    /**
     * Returns null, after logging, when i is out of range or the entry is not an object.
     * handleItemClick passes that null on unchanged.
     */
    @Override
    public final Object getItem(int i)
    {
        Object obj;
        try
        {
            obj = items.getJSONObject(i);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * The id is the row object's hashCode, or -1 if the row can't be read. hasStableIds reports
     * false, so the list does not rely on these ids surviving a new array.
     */
    @Override
    public final long getItemId(int i)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = items.getJSONObject(i);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return -1L;
        }
        return jsonobject.hashCode();
    }

    /**
     * Reads "type" as an integer string and defaults to 2 when it is absent. For example,
     * {"type":"10"} gives 10 and view type 2, {} gives 2 and view type 0, and {"type":"11"} falls
     * to the default and gives 1. A JSON error returns -1.
     */
    @Override
    public final int getItemViewType(int i)
    {
        JSONObject jsonobject;
        int type;
        try
        {
            jsonobject = items.getJSONObject(i);
            if (jsonobject.has("type"))
            {
                type = Integer.parseInt(jsonobject.getString("type"));
            } else
            {
                type = 2;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return -1;
        }
        // View type 0 is the section layout (2, 5-7, 12, 13, 15-18, 21, 22). View type 2 is the
        // txt layout (10) and view type 3 the picture layout (3). Every other type gets 1,
        // including title (11).
        switch (type)
        {
        default:
            return 1;

        case 5:
        case 6:
        case 7:
        case 12:
        case 13:
        case 15:
        case 16:
        case 17:
        case 18:
        case 21:
        case 22:
            return 0;

        case 3:
            return 3;

        case 10:
            return 2;

        case 2:
            return 0;
        }
    }

    /**
     * Must stay above the largest value getItemViewType returns, which is 3. Adding a group means
     * raising this count.
     */
    @Override
    public final int getViewTypeCount()
    {
        return 4;
    }

    /**
     * The renderer builds or rebinds the row. Any exception, JSON or other, is logged and yields a
     * null row.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View rowView;
        try
        {
            JSONObject jsonobject = items.getJSONObject(i);
            rowView = getRenderer().createView(view, viewgroup, jsonobject);
            // Rows with a non-empty URL or an isLongClickable key are left unclickable, so their
            // touches reach the list's own item-click and long-click handling. A clickable row
            // consumes taps itself.
            if ((jsonobject.has("URL") && !jsonobject.getString("URL").equals("")) || jsonobject.has("isLongClickable"))
            {
                rowView.setClickable(false);
            } else
            {
                rowView.setClickable(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return rowView;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    @Override
    public final boolean isEmpty()
    {
        return items == null || items.length() == 0;
    }

    /**
     * Observers are kept here for setItems and are also passed to the renderer's addObserver;
     * unregistering removes them from both.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver datasetobserver)
    {
        observers.add(datasetobserver);
        getRenderer().addObserver(datasetobserver);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver datasetobserver)
    {
        observers.remove(datasetobserver);
        getRenderer().removeObserver(datasetobserver);
    }

    /**
     * Synchronized because both the UI thread and loader threads call it. The lock ensures the
     * first caller creates the single renderer and later callers get the same one. For example, a
     * uri whose link type is "boxFiles" gets a BoxContentRenderer, "salesforceList" gets an
     * AccessoryListRenderer, and any unlisted type gets a SectionContentRenderer.
     */
    final synchronized AbstractListContentRenderer getRenderer()
    {
        if (renderer == null)
        {
            String linkType = ContentUrls.getLinkType(uri);
            // Every renderer gets this callback, so a refresh asked for by a renderer restarts
            // loading through loadItems.
            RefreshCallback refreshcallback = new RendererRefreshCallback(this);
            if (linkType.equals("twitter"))
            {
                renderer = new CommentRenderer(refreshcallback, layoutInflater, tabKey, uri);
            } else
            if (linkType.equals("salesforceDetails") || linkType.equals("salesforceList"))
            {
                renderer = new AccessoryListRenderer(refreshcallback, layoutInflater, tabKey, uri);
            } else
            if (linkType.equals("boxFiles") || linkType.equals("boxComments"))
            {
                renderer = new BoxContentRenderer(refreshcallback, layoutInflater, tabKey, uri, activity);
            } else
            {
                renderer = new SectionContentRenderer(refreshcallback, layoutInflater, tabKey, uri);
            }
        }
        return renderer;
    }

    /**
     * i is a list position. A null item from getItem is passed to the renderer unchanged.
     */
    public final void handleItemClick(Context context, int i)
    {
        JSONObject jsonobject = (JSONObject)getItem(i);
        getRenderer().loadData(context, jsonobject);
    }

    /**
     * Uses the tabKey argument, not the field. A missing URL key throws JSONException, which is
     * logged, and nothing opens. intent_data is passed as null when absent.
     */
    public final void openUrl(Activity activity, JSONObject jsonobject, String tabKey)
    {
        // Called for its side effect of creating the renderer if needed; the return value is not
        // used.
        getRenderer();
        try
        {
            String url = jsonobject.getString("URL");
            // Climb up to the top-level parent activity
            while (activity.getParent() != null)
            {
                activity = activity.getParent();
            }
            LinkHandler.openUri(activity, tabKey, url, jsonobject.optString("intent_data", null));
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    /**
     * Returns null in every case, after making sure the renderer exists.
     */
    public final MapView getMapView()
    {
        getRenderer();
        return null;
    }

    /**
     * Runs on the handler's thread, called through DeliverItemsRunnable.
     */
    public final void setItems(JSONArray jsonarray)
    {
        // A null array leaves items as they were, so the list keeps its previous rows and only the
        // listener is told.
        if (jsonarray == null)
        {
            if (listener != null)
            {
                listener.onItemsCleared();
            }
            return;
        }
        // Every observer sees onInvalidated while items still holds the old array, then onChanged
        // once the new array is in place.
        Iterator iterator = observers.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ((DataSetObserver)iterator.next()).onInvalidated();
        } while (true);
        items = jsonarray;
        Iterator iterator1 = observers.iterator();
        do
        {
            if (!iterator1.hasNext())
            {
                break;
            }
            ((DataSetObserver)iterator1.next()).onChanged();
        } while (true);
        // The listener, if set, is told last, after every observer has the new data.
        if (listener != null)
        {
            listener.onItemsChanged();
            return;
        }
    }
}
