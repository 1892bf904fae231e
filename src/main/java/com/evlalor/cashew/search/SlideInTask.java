/*
 * One frame of the slide-in: moves the container's top margin toward 0 and reposts itself on the
 * search bar's handler until 500 ms have passed since startTime.
 */
package com.evlalor.cashew.search;

import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

final class SlideInTask implements Runnable {
    final long startTime;
    final SearchBar searchBar;
    final DecelerateInterpolator interpolator;
    final RelativeLayout.LayoutParams params;
    final ViewGroup container;

    SlideInTask(SearchBar searchBar, long startTime, DecelerateInterpolator interpolator,
            RelativeLayout.LayoutParams params, ViewGroup container) {
        this.searchBar = searchBar;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.params = params;
        this.container = container;
    }
    @Override
    public final void run() {
        long tNew = System.currentTimeMillis();
        long tElapsed = tNew - startTime;
        float f = tElapsed / 500f;
        float l = interpolator.getInterpolation(f);
        // Each frame starts from the current margin, not the first one, so each step covers a
        // share of the remaining distance: at -100 with interpolation 0.5 the new margin is -50.
        float tVal = params.topMargin;
        float yNew = tVal + l * (0 - tVal);
        int yVal = Math.round(yNew);
        if (yVal > 0){
             yVal = Math.round(0); 
        }
        params.setMargins(0, yVal, 0, 0);
        container.setLayoutParams(params);

        // DecelerateInterpolator gives less than 1 for inputs past 1 (0.99 at 1.1), so the last
        // frame can stop short of 0 and is snapped there.
        if (tElapsed < 500) {
            searchBar.handler.post(this);
        } else {
          if (yVal < 0) {
            params.setMargins(0, Math.round(0), 0, 0);
            container.setLayoutParams(params);
          }
        }
    }
}
