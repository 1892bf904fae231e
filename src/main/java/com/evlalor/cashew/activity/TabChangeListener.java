package com.evlalor.cashew.activity;

/**
 * On each tab change, runs TabActivity.onTabChange first, then applies the tab's background.
 */
final class TabChangeListener
    implements android.widget.TabHost.OnTabChangeListener
{

    TabChangeListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public final void onTabChanged(String s)
    {
        TabActivity.applyHeader(activity, s);
        activity.applyTableViewBackground(s);
    }

    final TabActivity activity;
}
