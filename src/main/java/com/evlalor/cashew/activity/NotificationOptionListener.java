/*
 * Records the answer to a notification prompt: the positive button stores option_notification as
 * true and any other as false. A NotificationSyncTask is then started for the activity.
 */
package com.evlalor.cashew.activity;

import android.content.Context;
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
        // Uses the preferences file named after the package, in private mode.
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        // Any other button stores false.
        if(which == DialogInterface.BUTTON_POSITIVE)
            editor.putBoolean("option_notification", true);
        else
            editor.putBoolean("option_notification", false);
        // commit writes at once, so the new value is stored before the task below starts.
        editor.commit();
        new NotificationSyncTask(activity).execute();
    }

    final TabActivity activity;
}
