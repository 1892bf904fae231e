/*
 * Bridges a renderer's asynchronous requestData back into its loader. onLoaded forwards the JSON
 * to deliverResult, and onEmpty forwards null, which deliverResult treats like a failed
 * synchronous load.
 */
package com.evlalor.cashew.item.itemlist;

import org.json.JSONObject;

import com.evlalor.cashew.item.ContentCallback;

final class LoadResultCallback
    implements ContentCallback
{

    final ItemLoaderThread loader;

    @Override
    public final void onLoaded(JSONObject jsonobject)
    {
        loader.deliverResult(jsonobject);
    }

    @Override
    public final void onEmpty()
    {
        loader.deliverResult(null);
    }

    LoadResultCallback(ItemLoaderThread itemloaderthread)
    {
        loader = itemloaderthread;
    }
}
