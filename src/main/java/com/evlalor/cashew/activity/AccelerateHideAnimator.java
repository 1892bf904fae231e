/*
 * Slides the activity's playerView down off screen by moving its bottom margin toward minus the
 * view's height over 500 ms on an accelerating curve. Each run computes one frame from the time
 * since startTime, writes it into the shared layout params and posts itself again on the
 * activity's handler until the time is up.
 */
package com.evlalor.cashew.activity;

import android.view.animation.AccelerateInterpolator;

final class AccelerateHideAnimator implements Runnable
{

    AccelerateHideAnimator(TabActivity tabactivity, long start, AccelerateInterpolator accelerateinterpolator, android.widget.RelativeLayout.LayoutParams layoutparams)
    {
        activity = tabactivity;
        startTime = start;
        interpolator = accelerateinterpolator;
        params = layoutparams;
    }

    public final void run()
    {
        // The target comes from the view's current height on every frame.
        float targetMargin = -activity.playerView.getHeight();
        long time = System.currentTimeMillis();
        long elapsedTime = time - startTime;
        float interpolation = interpolator.getInterpolation(elapsedTime / 500F);
        // Starts from the margin the previous frame left in params, so each frame covers a share
        // of what remains. Example: margin 0, height 200 and interpolation 0.25 give round(0.25 *
        // -200) = -50.
        int margin = Math.round(interpolation * (targetMargin - params.bottomMargin) + params.bottomMargin);
        if(margin < targetMargin)
            margin = Math.round(targetMargin);
        params.setMargins(0, 0, 0, margin);
        activity.playerView.setLayoutParams(params);
        // Past 500 ms the curve exceeds 1, so the clamp above pins the margin to the target and no
        // further post follows.
        if(elapsedTime < 500F)
            activity.handler.post(this);
    }

    final TabActivity activity;
    final long startTime;
    final AccelerateInterpolator interpolator;
    final android.widget.RelativeLayout.LayoutParams params;
}
