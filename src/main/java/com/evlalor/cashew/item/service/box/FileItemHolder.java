/*
 * View holder for one file row. It caches the row's views, including its thumbnail, action button
 * and menu icon, together with the renderer the row belongs to.
 */
package com.evlalor.cashew.item.service.box;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class FileItemHolder extends ViewHolder {
    RelativeLayout row;
    ProgressBar progress;
    ImageView icon;
    ImageView thumbnail;
    TextView nameView;
    TextView sizeView;
    Button actionButton;
    ImageView menuIcon;
    final BoxContentRenderer owner;

    FileItemHolder(final BoxContentRenderer pOwner) {
        super(pOwner);
        this.owner = pOwner;
    }
}
