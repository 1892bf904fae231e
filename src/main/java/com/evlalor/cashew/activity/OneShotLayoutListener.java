/*
 * After a global layout, when playerView has been laid out, calls hidePlayer and then unregisters
 * itself so it acts only once.
 */
package com.evlalor.cashew.activity;

final class OneShotLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    OneShotLayoutListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onGlobalLayout()
    {
        activity.hidePlayer();
        activity.playerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    final TabActivity activity;
}
