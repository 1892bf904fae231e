/*
 * Lifecycle hooks that CommentRenderer installs as its content item. Attach, detach and activity
 * results are ignored, and finishing only asks the renderer's item list to refresh.
 */
package com.evlalor.cashew.item.comment;

import android.app.Activity;
import android.content.Intent;

import com.evlalor.cashew.item.ActivityCallbacks;

final class CommentActivityCallbacks implements ActivityCallbacks {
   final CommentRenderer renderer;

   CommentActivityCallbacks(CommentRenderer renderer) {
      this.renderer = renderer;
   }

   @Override
   public final void onAttach(Activity activity) {
   }

   @Override
   public final void onDetach(Activity activity) {
   }

   @Override
   public final void onActivityResult(int requestCode, Intent data) {
   }

   @Override
   public final void onFinish() {
      // The renderer reference is how this callback reaches the list it must reload.
      this.renderer.itemList.onRefresh();
   }
}
