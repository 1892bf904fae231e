/*
 * One frame of the slide-out: moves the container's top margin toward targetMargin with
 * accelerating easing and reposts itself on the search bar's handler until 500 ms have passed.
 */
package com.evlalor.cashew.search;

import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

final class SlideOutTask implements Runnable {
    final long startTime;
    final SearchBar searchBar;
    final AccelerateInterpolator interpolator;
    final RelativeLayout.LayoutParams params;
    final ViewGroup container;
    final float targetMargin;

    SlideOutTask(SearchBar searchBar, long startTime, AccelerateInterpolator interpolator,
            RelativeLayout.LayoutParams params, float targetMargin, ViewGroup container) {
        this.searchBar = searchBar;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.params = params;
        this.targetMargin = targetMargin;
        this.container = container;
    }

    @Override
    public final void run() {
        long tNew = System.currentTimeMillis();
        long tElapsed = tNew - startTime;
        float f = tElapsed / 500f;
        float aVal = interpolator.getInterpolation(f);
        float tVal = params.topMargin;
        // Each frame starts from the current margin: going from 0 toward -90 at f 0.5, the
        // interpolation is 0.25, giving -22.5, which rounds to -22.
        float yNew = tVal + aVal * (this.targetMargin - tVal);
        int yVal = Math.round(yNew);
        // AccelerateInterpolator exceeds 1 for inputs past 1, so the margin is clamped and never
        // goes beyond targetMargin.
        if (yVal < this.targetMargin) {
            yVal = Math.round(this.targetMargin);
        }
        params.setMargins(0, yVal, 0, 0);
        container.setLayoutParams(params);

        if (tElapsed < 500) {
            this.searchBar.handler.post(this);
        } else {
            // Snaps to targetMargin when the last frame stopped short of it.
            if (yVal > this.targetMargin) {
              params.setMargins(0, Math.round(this.targetMargin), 0, 0);
              container.setLayoutParams(params);
            }
        }
    }
}
