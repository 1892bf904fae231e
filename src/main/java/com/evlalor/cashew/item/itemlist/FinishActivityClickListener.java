/*
 * Dialog button handler that finishes the activity of the loader's adapter. deliverResult attaches
 * it to the access-denied error shown when a Box URL yields no data.
 */
package com.evlalor.cashew.item.itemlist;

import android.content.DialogInterface;

final class FinishActivityClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ItemLoaderThread loader;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        loader.adapter.activity.finish();
    }

    FinishActivityClickListener(ItemLoaderThread itemloaderthread)
    {
        loader = itemloaderthread;
    }
}
