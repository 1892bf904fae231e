package com.evlalor.cashew.activity;

import com.evlalor.cashew.item.player.ItemLoadListener;

/**
 * Each callback hands its task to runOnUiThread, so the task runs on the UI thread whatever thread
 * calls it. Cancel, failure and finish all hide the player.
 */
final class ItemUpdateCallback
    implements ItemLoadListener
{

    ItemUpdateCallback(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onLoadCancelled()
    {
        activity.runOnUiThread(activity.hidePlayerTask);
    }

    public final void onLoadFailed()
    {
        activity.runOnUiThread(activity.hidePlayerTask);
    }

    public final void onHeaderLoaded()
    {
        activity.runOnUiThread(activity.headerTask);
    }

    public final void onLoadFinished()
    {
        activity.runOnUiThread(activity.hidePlayerTask);
    }

    public final void onItemsLoaded()
    {
        // Once items are loaded, posts tabsTask while the player is animating and splashTask
        // otherwise.
        if(activity.playerAnimating)
        {
            activity.runOnUiThread(activity.tabsTask);
        } else
        {
            activity.runOnUiThread(activity.splashTask);
        }
    }

    final TabActivity activity;
}
