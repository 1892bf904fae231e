/*
 * Renders one list of records from the Salesforce session manager singleton, one cell per record,
 * with no further pages. getItemData fetches the list only when the manager exists, extra configs
 * are present and the session is logged in, and getChildren takes the "records" array from that
 * result. createView reuses or inflates a section cell and reads this link's field mapping from
 * the extra config to choose which record fields fill the title, text and image slots. It then
 * writes a details URL into the record before binding the accessory icon. requestData and loadData
 * do nothing here.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.CellStyler;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.item.ViewHolder;
import com.evlalor.cashew.item.itemlist.RefreshCallback;
import com.evlalor.cashew.item.itemlist.RequestParams;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessoryListRenderer extends AbstractListContentRenderer {
   ImageButton actionButton;

   public AccessoryListRenderer(RefreshCallback refreshCallback, LayoutInflater inflater, String key, String uri) {
      super(refreshCallback, inflater, key, uri);
      // Launching a row goes through a SalesforceLaunchCallback built from this renderer's key and
      // uri.
      this.contentItem = new SalesforceLaunchCallback(this, key, uri);
   }

   @Override
   public final boolean hasMore() {
      // The whole list comes back from a single fetch, so there is never a next page to request.
      return false;
   }

   @Override
   public final JSONObject getItemData(String url, RequestParams params) {
      // Any failed check yields null instead of calling fetchListRecords, so no request is made
      // without a logged-in session.
      return SalesforceSessionManager.getInstance() != null && AppConfig.hasExtraConfigs() && SalesforceSessionManager.getInstance().isLoggedIn() ? SalesforceSessionManager.getInstance().fetchListRecords(url) : null;
   }

   @Override
   public final void requestData(String url, ContentCallback callback) {
   }

   @Override
   public final void loadData(Context context, JSONObject data) {
   }

   @Override
   public final JSONArray getChildren(String url, JSONObject data) {
      return data.optJSONArray("records");
   }

   @Override
   public final View createView(View view, ViewGroup parent, JSONObject item) throws JSONException {
      SalesforceListViewHolder holder;
      // A recycled view is reused only when its holder was built for the section layout; a view
      // from another layout is replaced by a fresh inflation.
      if (view != null && ((ViewHolder)view.getTag()).layoutId == R.layout.section) {
         holder = (SalesforceListViewHolder)view.getTag();
      } else {
         view = this.inflater.inflate(R.layout.section, parent, false);
         holder = new SalesforceListViewHolder(this);
         holder.layoutId = R.layout.section;
         holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
         holder.imageView = (ImageView)view.findViewById(R.id.picture);
         holder.layout = (RelativeLayout)view.findViewById(R.id.picture_border);
         holder.titleView = (TextView)view.findViewById(R.id.title);
         holder.subtitleView = (TextView)view.findViewById(R.id.text);
         holder.iconView = (ImageView)view.findViewById(R.id.accessory);
         view.setTag(holder);
         CellStyler.applyTitleStyle(holder.titleView, this.key, false, true);
         CellStyler.applyDetailsStyle(holder.subtitleView, this.key, true, true);
         CellStyler.applyImageBorders(holder.layout, this.key, true);
         // The accessory bitmap is the renderer's single bitmap, so it is set once when the cell
         // is created, not on every bind.
         holder.iconView.setImageBitmap(this.bitmap);
      }

      // The mapping is looked up again on every bind by the link id of this renderer's uri; a
      // missing "list" or "fields" entry throws JSONException out of createView.
      JSONArray fields = AppConfig.getExtraConfig(ContentUrls.getLinkId(this.uri)).getJSONObject("list").getJSONArray("fields");
      String titleField = "";
      String textField = "";
      String imageField = "";

      // pick the record field names shown in each cell slot; a relation field (Account.Name) comes
      // nested in the record, so it is read as the path Account/Name
      for(int index = 0; index < fields.length(); index++) {
         JSONObject field = fields.getJSONObject(index);
         String target = field.getString("target");
         String name = field.getString("name").replace('.', '/');
         if (target.equals("title")) {
            titleField = name;
         } else if (target.equals("text")) {
            textField = name;
         } else if (target.equals("image")) {
            imageField = name;
         }
      }

      // A slot that no field targets keeps its empty name, and when several fields target the same
      // slot, the last one wins.
      this.setTextValue(holder.titleView, item, titleField);
      this.setTextValue(holder.subtitleView, item, textField);
      this.bindImage(holder.layout, holder.imageView, holder.progressBar, item, imageField, false);
      String linkId = ContentUrls.getLinkId(this.uri);
      item.put("URL", (new StringBuilder()).append("tt://salesforceDetails/").append(linkId).append("/").append(item.getString("Id")).toString());
      this.bindVisibility(holder.iconView, item);
      return view;
   }
}
