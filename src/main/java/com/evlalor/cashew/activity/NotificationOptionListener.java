package com.evlalor.cashew.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class NotificationOptionListener
    implements android.content.DialogInterface.OnClickListener
{

    NotificationOptionListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Uses the preferences file named after the package, in private mode (0).
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), 0).edit();
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button stores false.
        if(which == -1)
            editor.putBoolean("option_notification", true);
        else
            editor.putBoolean("option_notification", false);
        // commit writes synchronously, so the value is saved before the sync task starts.
        editor.commit();
        (new NotificationSyncTask(activity, (byte)0)).execute(new Void[0]);
    }

    final TabActivity activity;
}
