/*
 * Passes a long-pressed row's position, with the context of the row's root view, to the adapter's
 * handleItemClick. It returns false, so the long press is reported as not consumed.
 */
package com.evlalor.cashew.item.itemlist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final ItemListActivity activity;

   ItemLongClickListener(ItemListActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      Context context = view.getRootView().getContext();
      this.activity.adapter.handleItemClick(context, position);
      return false;
   }
}
