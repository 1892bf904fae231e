/*
 * Animation listener that, once an animation ends, takes the given ImageView out of the layout and
 * drops its bitmap.
 */
package com.evlalor.cashew.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideImageListener implements android.view.animation.Animation.AnimationListener
{

    HideImageListener(TabActivity tabactivity, ImageView imageview)
    {
        activity = tabactivity;
        imageView = imageview;
    }

    public final void onAnimationEnd(Animation animation)
    {
        // GONE, unlike INVISIBLE, also frees the space the image took.
        imageView.setVisibility(View.GONE);
        // Clearing the image releases the view's hold on the bitmap.
        imageView.setImageBitmap(null);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    final TabActivity activity;
    final ImageView imageView;
}
