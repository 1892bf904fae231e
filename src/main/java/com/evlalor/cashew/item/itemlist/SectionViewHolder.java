/*
 * Holds the views of a section row, used for types 2, 4-7, 12, 13, 15-18, 21 and 22. bindImage
 * receives pictureLayout, while pictureBorder only gets the border style at inflation.
 */
package com.evlalor.cashew.item.itemlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class SectionViewHolder extends ViewHolder
{

    ImageView accessory;
    ImageView picture;
    RelativeLayout pictureBorder;
    LinearLayout pictureLayout;
    ProgressBar progress;
    final SectionContentRenderer renderer;
    TextView text;
    TextView title;

    SectionViewHolder(SectionContentRenderer sectioncontentrenderer)
    {
        super(sectioncontentrenderer);
        renderer = sectioncontentrenderer;
    }
}
