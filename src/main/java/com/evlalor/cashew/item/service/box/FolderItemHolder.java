/*
 * View holder for one folder row. It caches the row's layout, progress bar, icon, name and date
 * texts and menu icon, along with the renderer that created it.
 */
package com.evlalor.cashew.item.service.box;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class FolderItemHolder extends ViewHolder {
    RelativeLayout row;
    ProgressBar progress;
    ImageView icon;
    TextView nameView;
    TextView dateView;
    ImageView menuIcon;
    final BoxContentRenderer owner;

    FolderItemHolder(final BoxContentRenderer pOwner) {
        super(pOwner);
        this.owner = pOwner;
    }
}
