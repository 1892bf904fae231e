package com.evlalor.cashew.item.service.box;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

/**
 * Holds the views of one comment row, plus the renderer it was created for.
 */
final class CommentItemHolder extends ViewHolder {
    FrameLayout frame;
    RelativeLayout row;
    ProgressBar progress;
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    TextView dateView;
    final BoxContentRenderer owner;

    CommentItemHolder(final BoxContentRenderer pOwner) {
        super(pOwner);
        this.owner = pOwner;
    }
}
