/*
 * setItems calls these: onItemsChanged after a non-null array is applied, onItemsCleared when a
 * null result arrives.
 */
package com.evlalor.cashew.item.itemlist;

public interface ItemListListener
{

    public abstract void onItemsChanged();

    public abstract void onItemsCleared();
}
