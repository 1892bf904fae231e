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
        int count = activity.getTabWidget().getChildCount();
        // The minimum width scales with AppConfig.density and is rounded. For example,
        // 1.5 gives 105.
        int minWidth = Math.round(70F * AppConfig.density);
        int maxWidth = 0;
        int i = 0;
        do
        {
            if(i >= count)
            {
                // At this point maxWidth is the widest child width. It is raised to the minimum
                // if below it.
                if(maxWidth < minWidth)
                    maxWidth = minWidth;
                int j = 0;
                do
                {
                    if(j >= count)
                    {
                        // Unregisters first so the resize happens only once. Invalidate and
                        // requestLayout then request a pass with the new widths.
                        activity.getTabWidget().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        activity.getTabWidget().invalidate();
                        activity.getTabWidget().requestLayout();
                        return;
                    }
                    // Children without tab_indicator_layout keep their own width.
                    View view = activity.getTabWidget().getChildAt(j).findViewById(R.id.tab_indicator_layout);
                    if(view != null)
                        view.getLayoutParams().width = maxWidth;
                    j++;
                } while(true);
            }
            View child = activity.getTabWidget().getChildAt(i);
            int childWidth = child.getWidth();
            if(childWidth > maxWidth)
                maxWidth = childWidth;
            i++;
        } while(true);
    }

    final TabActivity activity;
}
