/*
 * Answers a confirmation dialog: a positive answer launches a SyncOfflineTask, and the others take
 * the default branch and do nothing further.
 */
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
        // Negative, neutral and list clicks land here, so the dialog's own dismissal is their only
        // effect.
        default:
            break;

        // Only the positive button starts an offline sync with the application context.
        case DialogInterface.BUTTON_POSITIVE: 
            (new SyncOfflineTask()).execute(new Context[] {
                activity.getApplicationContext()
            });
            break;
        }
    }

    final TabActivity activity;
}
