package com.evlalor.cashew.activity;

/**
 * Runnable that calls showPlayer on the given TabActivity.
 */
final class TabActivityRunnable
    implements Runnable
{

    TabActivityRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.showPlayer();
    }

    final TabActivity activity;
}
