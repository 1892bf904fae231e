/*
 * Slides the refresh banner down to a top margin of 0 over 500 ms, reposting itself on the
 * activity's handler until the time is up.
 */
package com.evlalor.cashew.item.itemlist;

import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

final class ShowRefreshAnimator implements Runnable {
   final ItemListActivity activity;
   final long startTime;
   final DecelerateInterpolator interpolator;
   final RelativeLayout.LayoutParams params;
   final float startTop;

   ShowRefreshAnimator(ItemListActivity activity, long startTime, DecelerateInterpolator interpolator, RelativeLayout.LayoutParams params) {
      this.activity = activity;
      this.startTime = startTime;
      this.interpolator = interpolator;
      this.params = params;
      // The starting margin is read once here, so the origin stays fixed while run keeps changing
      // params.topMargin.
      this.startTop = params.topMargin;
   }

   @Override
   public final void run() {
      long elapsed = System.currentTimeMillis() - this.startTime;
      float interpolation = this.interpolator.getInterpolation(elapsed / 500.0F);
      // Every step eases from the banner's starting position. Example: topMargin -60 at 250 ms
      // gives a factor of 0.75, so the margin is round(-60 + 60*0.75) = -15.
      float top = this.startTop;
      int margin = Math.round((0.0F - top) * interpolation + top);
      // The margin is clamped so it never passes 0.
      if(margin > 0.0F) {
         margin = Math.round(0.0F);
      }

      this.params.setMargins(0, margin, 0, 0);
      this.activity.refreshLayout.setLayoutParams(this.params);
      if(elapsed < 500.0F) {
         this.activity.handler.post(this);
      } else if(margin < 0.0F) {
         this.params.setMargins(0, Math.round(0.0F), 0, 0);
         this.activity.refreshLayout.setLayoutParams(this.params);
      }

   }
}
