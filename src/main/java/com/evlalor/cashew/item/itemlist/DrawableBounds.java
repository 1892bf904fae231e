package com.evlalor.cashew.item.itemlist;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawableBounds
{

    /**
     * Centres the drawable at its intrinsic size on (x, y). For example, 20x10 at (100, 50) gives
     * left 90, top 45, right 110, bottom 55. An odd width loses a pixel: 21 becomes -10..10, which
     * is 20 wide.
     */
    public static void offsetBounds(Drawable drawable, int x, int y)
    {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight() / 2, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        Rect rect = drawable.getBounds();
        rect.left = x + rect.left;
        rect.right = x + rect.right;
        rect.top = y + rect.top;
        rect.bottom = y + rect.bottom;
        drawable.setBounds(rect);
    }
}
