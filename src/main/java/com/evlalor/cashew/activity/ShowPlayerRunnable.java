/*
 * Runnable that calls the activity's showPlayer when run, so ItemUpdateCallback can hand that call
 * to runOnUiThread.
 */
package com.evlalor.cashew.activity;

final class ShowPlayerRunnable
    implements Runnable
{

    ShowPlayerRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.showPlayer();
    }

    final TabActivity activity;
}
