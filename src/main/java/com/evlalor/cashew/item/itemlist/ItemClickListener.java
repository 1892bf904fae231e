/*
 * Opens the tapped row's link through the adapter when the row's JSON object has a non-empty URL
 * value. Rows without one ignore the tap.
 */
package com.evlalor.cashew.item.itemlist;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemClickListener implements AdapterView.OnItemClickListener {
   final ItemListActivity activity;

   ItemClickListener(ItemListActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         // The cast relies on the adapter returning JSONObject rows. A JSON error while reading
         // URL is printed and the tap is dropped.
         JSONObject item = (JSONObject)parent.getItemAtPosition(position);
         if(item.has("URL") && !item.getString("URL").equals("")) {
            this.activity.adapter.openUrl(this.activity, item, this.activity.tabKey);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
