package com.evlalor.cashew.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.evlalor.cashew.cache.SyncOfflineTask;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{

    ConfirmClickListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        default:
            break;

        // -1 is DialogInterface.BUTTON_POSITIVE. Only that button starts an offline sync with the
        // application context.
        case -1: 
            (new SyncOfflineTask()).execute(new Context[] {
                activity.getApplicationContext()
            });
            break;
        }
    }

    final TabActivity activity;
}
