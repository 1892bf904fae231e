package com.evlalor.cashew.activity;

import com.evlalor.cashew.item.player.ItemLoadListener;

/**
 * Each callback hands its task to runOnUiThread, so the task runs on the UI thread whatever thread
 * calls it. The player's start, a load and an error raise the bar to its compact state; a stop
 * hides it.
 */
final class ItemUpdateCallback
    implements ItemLoadListener
{

    ItemUpdateCallback(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onPlayerStarted()
    {
        activity.runOnUiThread(activity.hidePlayerBottomTask);
    }

    public final void onPlaybackError()
    {
        activity.runOnUiThread(activity.hidePlayerBottomTask);
    }

    public final void onPlaybackStopped()
    {
        activity.runOnUiThread(activity.hidePlayerTask);
    }

    public final void onLoadStarted()
    {
        activity.runOnUiThread(activity.hidePlayerBottomTask);
    }

    public final void onTitleClicked()
    {
        // A click on the title posts collapsePlayerTask while the player is open and showPlayerTask
        // otherwise.
        if(activity.playerAnimating)
        {
            activity.runOnUiThread(activity.collapsePlayerTask);
        } else
        {
            activity.runOnUiThread(activity.showPlayerTask);
        }
    }

    final TabActivity activity;
}
