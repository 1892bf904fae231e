/*
 * Runnable that calls the activity's hidePlayer when run, so the call can be queued on a thread.
 */
package com.evlalor.cashew.activity;

final class HidePlayerRunnable
    implements Runnable
{

    HidePlayerRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.hidePlayer();
    }

    final TabActivity activity;
}
