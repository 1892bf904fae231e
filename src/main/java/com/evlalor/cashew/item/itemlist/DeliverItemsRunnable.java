package com.evlalor.cashew.item.itemlist;

import org.json.JSONArray;

/**
 * Runs on the adapter's handler. It applies the result of the adapter's latest load, then starts a
 * fresh load if a cached result was just shown.
 */
final class DeliverItemsRunnable
    implements Runnable
{

    final JSONArray result;
    final ItemLoaderThread loader;

    @Override
    public final void run()
    {
        // A load started after this one has the newer input, so this result is dropped.
        if (loader != loader.adapter.loader)
        {
            return;
        }
        loader.adapter.setItems(result);
        if (loader.retryPending)
        {
            loader.adapter.loadItems();
        }
    }

    DeliverItemsRunnable(ItemLoaderThread itemloaderthread, JSONArray jsonarray)
    {
        loader = itemloaderthread;
        result = jsonarray;
    }
}
