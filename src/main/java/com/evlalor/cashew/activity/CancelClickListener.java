/*
 * Cancels the dialog whichever button was pressed, and cancelling also dismisses it.
 */
package com.evlalor.cashew.activity;

import android.content.DialogInterface;

final class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final TabActivity activity;
}
