package com.evlalor.cashew.activity;

/**
 * Runnable that calls hidePlayerBottom on the given TabActivity.
 */
final class ActivityActionRunnable implements Runnable
{

    ActivityActionRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.hidePlayerBottom();
    }

    final TabActivity activity;
}
