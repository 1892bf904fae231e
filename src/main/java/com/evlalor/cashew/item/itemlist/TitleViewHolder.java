/*
 * Holds the single TextView of a type 11 title row; createView recognises a reusable one by this
 * class, not by layoutId.
 */
package com.evlalor.cashew.item.itemlist;

import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class TitleViewHolder extends ViewHolder
{

    final SectionContentRenderer renderer;
    TextView title;

    TitleViewHolder(SectionContentRenderer sectioncontentrenderer)
    {
        super(sectioncontentrenderer);
        renderer = sectioncontentrenderer;
    }
}
