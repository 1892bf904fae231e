/*
 * Holds the views of one picture row (type 3) so SectionContentRenderer can rebind a recycled row
 * without findViewById. caption refers to the bordered or the inline caption view, chosen by
 * kImageBorders when the row is inflated.
 */
package com.evlalor.cashew.item.itemlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class PictureViewHolder extends ViewHolder
{

    ImageView accessory;
    TextView caption;
    LinearLayout container;
    ImageView picture;
    RelativeLayout pictureBorder;
    ProgressBar progress;
    final SectionContentRenderer renderer;

    PictureViewHolder(SectionContentRenderer sectioncontentrenderer)
    {
        super(sectioncontentrenderer);
        renderer = sectioncontentrenderer;
    }
}
