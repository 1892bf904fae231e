/*
 * Slides the refresh banner up out of view over 2000 ms. It reposts itself on the activity's
 * handler after each step and ends the refresh by clearing the activity's refreshing flag.
 */
package com.evlalor.cashew.item.itemlist;

import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

final class HideRefreshAnimator implements Runnable {
   final ItemListActivity activity;
   final long startTime;
   final AccelerateInterpolator interpolator;
   final RelativeLayout.LayoutParams params;
   final float targetTop;

   HideRefreshAnimator(ItemListActivity activity, long startTime, AccelerateInterpolator interpolator, RelativeLayout.LayoutParams params, float targetTop) {
      this.activity = activity;
      this.startTime = startTime;
      this.interpolator = interpolator;
      this.params = params;
      this.targetTop = targetTop;
   }

   @Override
   public final void run() {
      long elapsed = System.currentTimeMillis() - this.startTime;
      float interpolation = this.interpolator.getInterpolation(elapsed / 2000.0F);
      float top = this.params.topMargin;
      // Each step moves a fraction of the remaining distance from the current margin, not from a
      // fixed start. Example: targetTop -60, margin 0 at 1000 ms gives a factor of 0.25 on the
      // default accelerate curve, so round(-60*0.25 + 0) = -15.
      int margin = Math.round((this.targetTop - top) * interpolation + top);
      // Past 2000 ms the factor exceeds 1 and the margin would go past the target, so it is
      // clamped to targetTop.
      if(margin < this.targetTop) {
         margin = Math.round(this.targetTop);
      }

      this.params.setMargins(0, margin, 0, 0);
      this.activity.refreshLayout.setLayoutParams(this.params);
      if(elapsed < 2000.0F) {
         this.activity.handler.post(this);
      } else {
         // refreshing stays true until the banner has finished hiding, not only until loading
         // ends.
         this.activity.refreshing = false;
         if(margin > this.targetTop) {
            this.params.setMargins(0, Math.round(this.targetTop), 0, 0);
            this.activity.refreshLayout.setLayoutParams(this.params);
         }
      }

   }
}
