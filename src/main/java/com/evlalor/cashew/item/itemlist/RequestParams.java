package com.evlalor.cashew.item.itemlist;

import android.location.Location;

/**
 * Mutable search state of one adapter, copied by each of its loaders; a null field means unset.
 */
public final class RequestParams
{

    final ItemListAdapter adapter;
    public String filter;
    public String query;
    public Location location;

    public RequestParams(ItemListAdapter itemlistadapter)
    {
        adapter = itemlistadapter;
        filter = null;
        query = null;
        location = null;
    }
}
