/*
 * Runnable that calls the activity's hidePlayerBottom, so ItemUpdateCallback can hand that call to
 * runOnUiThread.
 */
package com.evlalor.cashew.activity;

final class HidePlayerBottomRunnable implements Runnable
{

    HidePlayerBottomRunnable(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void run()
    {
        activity.hidePlayerBottom();
    }

    final TabActivity activity;
}
