package com.evlalor.cashew.activity;

/**
 * Runnable that passes its TabActivity to the static TabActivity.collapsePlayer.
 */
final class CollapsePlayerRunnable
    implements Runnable
{

    CollapsePlayerRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        TabActivity.collapsePlayer(activity);
    }

    final TabActivity activity;
}
