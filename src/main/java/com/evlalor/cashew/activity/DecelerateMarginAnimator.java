/*
 * Eases the activity's playerView toward a caller-given bottom margin over 500 ms on a
 * decelerating curve. Each run computes one frame from the time since startTime, writes it into
 * the shared params and posts itself again on the activity's handler until the time is up.
 */
package com.evlalor.cashew.activity;

import android.view.animation.DecelerateInterpolator;

final class DecelerateMarginAnimator implements Runnable
{

    DecelerateMarginAnimator(TabActivity tabactivity, long start, DecelerateInterpolator decelerateinterpolator, android.widget.RelativeLayout.LayoutParams layoutparams, float target)
    {
        activity = tabactivity;
        startTime = start;
        interpolator = decelerateinterpolator;
        params = layoutparams;
        targetMargin = target;
    }

    public final void run()
    {
        long time = System.currentTimeMillis();
        long elapsedTime = time - startTime;
        float interpolation = interpolator.getInterpolation(elapsedTime / 500F);
        // Starts from the margin the last frame left. Example: from -100 toward 0 at interpolation
        // 0.75 gives round(0.75 * 100 - 100) = -25.
        int margin = Math.round(interpolation * (targetMargin - params.bottomMargin) + params.bottomMargin);
        // Keeps the margin from passing a target above the current margin.
        if(margin > targetMargin)
            margin = Math.round(targetMargin);
        params.setMargins(0, 0, 0, margin);
        activity.playerView.setLayoutParams(params);
        if(elapsedTime < 500F)
            activity.handler.post(this);
    }

    final TabActivity activity;
    final long startTime;
    final DecelerateInterpolator interpolator;
    final android.widget.RelativeLayout.LayoutParams params;
    final float targetMargin;
}
