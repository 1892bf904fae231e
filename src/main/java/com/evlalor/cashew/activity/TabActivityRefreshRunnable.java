package com.evlalor.cashew.activity;

/**
 * Runnable that calls hidePlayer on the given TabActivity.
 */
final class TabActivityRefreshRunnable
    implements Runnable
{

    TabActivityRefreshRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.hidePlayer();
    }

    final TabActivity activity;
}
