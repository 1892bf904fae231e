/*
 * Brings the activity's playerView back into view by easing its bottom margin up to 0 over 500 ms
 * on a decelerating curve. Each run writes one frame into the shared params and posts itself again
 * on the handler until the time is up.
 */
package com.evlalor.cashew.activity;

import android.view.animation.DecelerateInterpolator;

final class DecelerateHideAnimator implements Runnable
{

    DecelerateHideAnimator(TabActivity tabactivity, long start, DecelerateInterpolator decelerateinterpolator, android.widget.RelativeLayout.LayoutParams layoutparams)
    {
        activity = tabactivity;
        startTime = start;
        interpolator = decelerateinterpolator;
        params = layoutparams;
    }

    public final void run()
    {
        long time = System.currentTimeMillis();
        long elapsedTime = time - startTime;
        float interpolation = interpolator.getInterpolation(elapsedTime / 500F);
        // height is the new bottom margin: from -200 at interpolation 0.5 it is round(0.5 * 200 -
        // 200) = -100.
        int height = Math.round(interpolation * (0.0F - params.bottomMargin) + params.bottomMargin);
        // Caps the margin at 0 so the view never rises above its resting place.
        if(height > 0.0F)
            height = Math.round(0.0F);
        params.setMargins(0, 0, 0, height);
        activity.playerView.setLayoutParams(params);
        if(elapsedTime < 500F)
            activity.handler.post(this);
    }

    final TabActivity activity;
    final long startTime;
    final DecelerateInterpolator interpolator;
    final android.widget.RelativeLayout.LayoutParams params;
}
