package com.evlalor.cashew.activity;

import android.view.View;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.hillrom.R;

final class TabWidthLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    TabWidthLayoutListener(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    // Gives every tab indicator the width of the widest tab, but at least the scaled minimum.
    public final void onGlobalLayout()
    {
        int i = activity.getTabWidget().getChildCount();
        // The minimum width scales with AppConfig.density and is rounded. For example,
        // 1.5 gives 105.
        int j = Math.round(70F * AppConfig.density);
        int k = 0;
        int l = 0;
        do
        {
            if(l >= i)
            {
                // At this point k is the widest child width. It is raised to the minimum if below
                // it.
                if(k < j)
                    k = j;
                int i1 = 0;
                do
                {
                    if(i1 >= i)
                    {
                        // Unregisters first so the resize happens only once. Invalidate and
                        // requestLayout then request a pass with the new widths.
                        activity.getTabWidget().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        activity.getTabWidget().invalidate();
                        activity.getTabWidget().requestLayout();
                        return;
                    }
                    // Children without tab_indicator_layout keep their own width.
                    View view = activity.getTabWidget().getChildAt(i1).findViewById(R.id.tab_indicator_layout);
                    if(view != null)
                        view.getLayoutParams().width = k;
                    i1++;
                } while(true);
            }
            View view1 = activity.getTabWidget().getChildAt(l);
            int j1 = view1.getWidth();
            if(j1 > k)
                k = j1;
            l++;
        } while(true);
    }

    final TabActivity activity;
}
