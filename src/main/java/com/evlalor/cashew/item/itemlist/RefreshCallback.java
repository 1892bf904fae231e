/*
 * Lets a renderer ask for its list to be reloaded; the adapter's implementation calls loadItems.
 */
package com.evlalor.cashew.item.itemlist;

public interface RefreshCallback
{

    public abstract void onRefresh();
}
