package com.evlalor.cashew.activity;

/**
 * Runnable that passes its TabActivity to the static TabActivity.updateTabs.
 */
final class TabActivityUpdateRunnable
    implements Runnable
{

    TabActivityUpdateRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        TabActivity.collapsePlayer(activity);
    }

    final TabActivity activity;
}
