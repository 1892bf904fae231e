package com.evlalor.cashew.item.itemlist;

import org.json.JSONArray;

/**
 * Runs on the adapter's handler. It applies the result, then starts a fresh load if a cached
 * result was just shown.
 */
final class DeliverItemsRunnable
    implements Runnable
{

    final JSONArray result;
    final ItemLoaderThread loader;

    @Override
    public final void run()
    {
        loader.adapter.setItems(result);
        if (loader.retryPending)
        {
            (new ItemLoaderThread(loader.adapter, loader.params)).start();
        }
    }

    DeliverItemsRunnable(ItemLoaderThread itemloaderthread, JSONArray jsonarray)
    {
        loader = itemloaderthread;
        result = jsonarray;
    }
}
