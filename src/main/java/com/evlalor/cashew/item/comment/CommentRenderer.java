/*
 * Renders a list of comments from a JSON feed. getItemData fetches the whole document through
 * DataManager, getChildren takes its results array as the rows, and createView binds each row
 * object to a list_comment cell: author name, HTML body, a relative timestamp and a profile image.
 * The timestamp is formatted once per item and written back into the item object, so later binds
 * reuse the stored text. hasMore reports that there is never another page.
 */
package com.evlalor.cashew.item.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.CellStyler;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.item.ViewHolder;
import com.evlalor.cashew.item.itemlist.RefreshCallback;
import com.evlalor.cashew.item.itemlist.RequestParams;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentRenderer extends AbstractListContentRenderer {
   public CommentRenderer(RefreshCallback itemList, LayoutInflater inflater, String tabKey, String uri) {
      super(itemList, inflater, tabKey, uri);
      // The comment callbacks hold this renderer so their onFinish can reach itemList and trigger
      // a refresh.
      this.contentItem = new CommentActivityCallbacks(this);
   }

   @Override
   public final void requestData(String url, ContentCallback callback) {
   }

   @Override
   public final boolean hasMore() {
      return false;
   }

   @Override
   public final View createView(View view, ViewGroup parent, JSONObject item) throws JSONException {
      CommentHolder holder;
      // A recycled view is reused only when its holder was built for list_comment. A row of any
      // other layout is inflated afresh, because its tag holds a different holder type.
      if(view == null || ((ViewHolder)view.getTag()).layoutId != R.layout.list_comment) {
         view = this.inflater.inflate(R.layout.list_comment, parent, false);
         holder = new CommentHolder(this);
         holder.layoutId = R.layout.list_comment;
         holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
         holder.picture = (ImageView)view.findViewById(R.id.picture);
         holder.pictureBorder = (RelativeLayout)view.findViewById(R.id.picture_border);
         holder.title = (TextView)view.findViewById(R.id.title);
         holder.text = (TextView)view.findViewById(R.id.text);
         holder.timestamp = (TextView)view.findViewById(R.id.timestamp);
         view.setTag(holder);
         // Styling depends only on the tab key, so it is applied once per inflated view and not on
         // every bind.
         CellStyler.applyTitleStyle(holder.title, this.key, false, true);
         CellStyler.applyDetailsStyle(holder.text, this.key, true, true);
         CellStyler.applyTimestampStyle(holder.timestamp, this.key);
         CellStyler.applyImageBorders(holder.pictureBorder, this.key, true);
      } else {
         holder = (CommentHolder)view.getTag();
      }

      this.setTextValue(holder.title, item, "from_user");
      this.setHtmlValue(holder.text, item, "text");
      TextView timestampView = holder.timestamp;
      // the formatted date is cached in the item under "created_at_computed"
      String value = AbstractListContentRenderer.getValueAt(item, "created_at" + "_computed");
      String timestamp = value;
      // Cache miss: the raw created_at is formatted with the given pattern and the result is
      // stored, so the next bind of the same item reads the cached text. If created_at is also
      // missing, nothing is stored and timestamp stays null.
      if(value == null) {
         value = AbstractListContentRenderer.getValueAt(item, "created_at");
         timestamp = value;
         if(value != null) {
            // The raw value must follow the pattern "EEE, d MMM y kk:mm:ss Z" for AppUtils to read
            // it as a date.
            timestamp = AppUtils.formatRelativeDate(timestampView.getContext().getApplicationContext(), value, "EEE, d MMM y kk:mm:ss Z");
            AbstractListContentRenderer.putValueAt(item, "created_at" + "_computed", timestamp);
         }
      }

      // With neither key present the timestamp is GONE so it takes no space. VISIBLE restores it
      // on a recycled row.
      if(timestamp == null) {
         timestampView.setVisibility(View.GONE);
      } else {
         timestampView.setVisibility(View.VISIBLE);
         timestampView.setText(timestamp);
      }

      // The same key, profile_image_url, is read on every bind, so a recycled row always gets the
      // image of its new item.
      this.bindImage(holder.pictureBorder, holder.picture, holder.progressBar, item, "profile_image_url", false);
      return view;
   }

   @Override
   public final void loadData(Context context, JSONObject item) {
   }

   @Override
   public final JSONObject getItemData(String url, RequestParams params) {
      JSONObject result;
      // Protocol, I/O and JSON failures are printed and turned into a null result, so callers see
      // null, not an exception, when a load fails.
      try {
         result = DataManager.getAppContent(url);
      } catch (ClientProtocolException e) {
         e.printStackTrace();
         result = null;
      } catch (IOException e) {
         e.printStackTrace();
         result = null;
      } catch (JSONException e) {
         e.printStackTrace();
         result = null;
      }

      return result;
   }

   @Override
   public final JSONArray getChildren(String url, JSONObject data) {
      // optJSONArray returns null when results is absent or is not an array, so a feed without it
      // yields null children instead of throwing. data itself must not be null.
      return data.optJSONArray("results");
   }
}
