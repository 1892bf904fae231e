/*
 * Receives load results from ItemListAdapter and updates ItemListActivity's views. showItems
 * chooses between the list and the no-data view and hides the loading view. When the load came
 * from a menu refresh, the banner text becomes a success message with the current time or an error
 * message, and HideRefreshAnimator is posted to slide the banner away.
 */
package com.evlalor.cashew.item.itemlist;

import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.evlalor.hillrom.R;

import java.util.Date;

public final class RefreshStateCallback implements ItemListListener {
   final ItemListActivity activity;

   public RefreshStateCallback(ItemListActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemsChanged() {
      this.showItems();
      if(this.activity.refreshing) {
         // The current time, formatted as month/day/year and a 24-hour clock, fills the
         // refreshing_data_end message.
         String now = DateFormat.format("MM/dd/yyyy kk:mm:ss", new Date()).toString();
         this.activity.refreshText.setText(this.activity.getResources().getString(R.string.refreshing_data_end, new Object[]{now}));
         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.activity.refreshLayout.getLayoutParams();
         AccelerateInterpolator interpolator = new AccelerateInterpolator();
         long startTime = System.currentTimeMillis();
         // The target is minus the banner's height, so the banner ends fully above its top edge.
         // It stays still for 1500 ms before it starts moving.
         float targetTop = -this.activity.refreshLayout.getHeight();
         this.activity.handler.postDelayed(new HideRefreshAnimator(this.activity, startTime, interpolator, params, targetTop), 1500L);
      }

   }

   @Override
   public final void onItemsCleared() {
      // The kept items show again in place of the loading view. During a user refresh it also
      // shows the error text and hides the banner with the same delay as onItemsChanged.
      this.showItems();
      if(this.activity.refreshing) {
         this.activity.refreshText.setText(R.string.refreshing_data_error);
         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.activity.refreshLayout.getLayoutParams();
         AccelerateInterpolator interpolator = new AccelerateInterpolator();
         long startTime = System.currentTimeMillis();
         float targetTop = -this.activity.refreshLayout.getHeight();
         this.activity.handler.postDelayed(new HideRefreshAnimator(this.activity, startTime, interpolator, params, targetTop), 1500L);
      }

   }

   private void showItems() {
      // An empty result shows the no-data view in place of the
      // list.
      if(this.activity.adapter.getCount() == 0) {
         this.activity.noDataView.setVisibility(View.VISIBLE);
         this.activity.list.setVisibility(View.INVISIBLE);
      } else {
         this.activity.noDataView.setVisibility(View.INVISIBLE);
         this.activity.list.setVisibility(View.VISIBLE);
      }

      // The loading view is hidden in both branches, which undoes what ListLoadListener showed.
      this.activity.loadingView.setVisibility(View.INVISIBLE);
   }
}
