/*
 * A ListView that calls its adapter's getMapView on every touch and every intercepted touch, then
 * leaves the event to ListView and returns its result unchanged.
 */
package com.evlalor.cashew.item.itemlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MapList extends ListView {
    public MapList(Context context) {
        super(context);
    }

    public MapList(Context context, AttributeSet set) {
        super(context, set);
    }

    public MapList(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        this.notifyAdapterTouched();
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        this.notifyAdapterTouched();
        return super.onInterceptTouchEvent(ev);
    }

    private boolean notifyAdapterTouched() {
        ((ItemListAdapter)this.getAdapter()).getMapView();
        return true;
    }
}
