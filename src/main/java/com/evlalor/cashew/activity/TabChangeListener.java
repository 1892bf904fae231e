package com.evlalor.cashew.activity;

/**
 * On each tab change, applies the tab's header first, then its background.
 */
final class TabChangeListener
    implements android.widget.TabHost.OnTabChangeListener
{

    TabChangeListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onTabChanged(String tabKey)
    {
        TabActivity.applyHeader(activity, tabKey);
        activity.applyTableViewBackground(tabKey);
    }

    final TabActivity activity;
}
