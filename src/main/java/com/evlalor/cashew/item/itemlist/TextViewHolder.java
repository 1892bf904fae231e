/*
 * Holds the title, HTML body and accessory views of a type 10 row, looked up once when
 * R.layout.txt is inflated.
 */
package com.evlalor.cashew.item.itemlist;

import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class TextViewHolder extends ViewHolder
{

    ImageView accessory;
    final SectionContentRenderer renderer;
    TextView text;
    TextView title;

    TextViewHolder(SectionContentRenderer sectioncontentrenderer)
    {
        super(sectioncontentrenderer);
        renderer = sectioncontentrenderer;
    }
}
