/*
 * Per-row cache of the views in the list_comment layout. CommentRenderer.createView fills it once
 * per inflated row and stores it as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.evlalor.cashew.item.comment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class CommentHolder extends ViewHolder {
   ProgressBar progressBar;
   RelativeLayout pictureBorder;
   ImageView picture;
   TextView title;
   TextView text;
   TextView timestamp;
   final CommentRenderer renderer;

   CommentHolder(CommentRenderer renderer) {
      super(renderer);
      this.renderer = renderer;
   }
}
