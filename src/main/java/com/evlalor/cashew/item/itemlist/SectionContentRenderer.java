/*
 * Renders the generic section lists. It fetches a search result in one blocking call, takes its
 * resultSet.results array as the rows, and builds one of four row layouts per item from its
 * "type", or the base class's unsupported view. Each layout is styled from the tab's AppConfig
 * entry under key once, when it is inflated. Every call then rebinds the item's text, image and
 * accessory visibility. While extracting rows, getChildren also stores any Salesforce
 * configuration an item carries. Clicks and asynchronous requests do nothing here; an activity
 * finishing triggers a refresh through RendererListener.
 */
package com.evlalor.cashew.item.itemlist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.CellStyler;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.item.ViewHolder;
import com.evlalor.cashew.item.service.salesforce.SalesforceUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionContentRenderer extends AbstractListContentRenderer
{

    /**
     * Setting contentItem makes the adapter's hasContent true for this renderer and makes its
     * getContentListener return a RendererListener.
     */
    public SectionContentRenderer(RefreshCallback refreshcallback, LayoutInflater layoutinflater, String key, String uri)
    {
        super(refreshcallback, layoutinflater, key, uri);
        contentItem = new RendererListener(this);
    }

    /**
     * Always false, so ItemLoaderThread takes the blocking getItemData path on its own thread and
     * never calls requestData.
     */
    @Override
    public final boolean hasMore()
    {
        return false;
    }

    /**
     * Runs on the loader thread and blocks on DataManager.searchContent with the loader's copied
     * filter, query and location, each possibly null. Any protocol, I/O or JSON failure is logged
     * and becomes null. deliverResult turns that null into the access-denied dialog for Box URLs.
     * Otherwise it becomes a null row array, or an empty one while a cached result is pending.
     */
    @Override
    public final JSONObject getItemData(String uri, RequestParams requestparams)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = DataManager.searchContent(uri, requestparams.filter, requestparams.query, requestparams.location);
        }
        catch (ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
            return null;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return null;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return null;
        }
        return jsonobject;
    }

    /**
     * Empty: with hasMore false, the loader never reaches this method.
     */
    @Override
    public final void requestData(String s, ContentCallback contentcallback)
    {
    }

    /**
     * Called from deliverResult, for cached results too. Returns null when there is no resultSet
     * object, and otherwise resultSet.results as the rows.
     */
    @Override
    public final JSONArray getChildren(String s, JSONObject jsonobject)
    {
        JSONArray jsonarray = null;
        JSONObject resultSet = jsonobject.optJSONObject("resultSet");
        if (resultSet != null)
        {
            jsonarray = resultSet.optJSONArray("results");
            // Each row is also scanned for Salesforce links. A row that can't be read as an object
            // is logged and skipped, and the loop continues.
            for (int i = 0; i < jsonarray.length(); i++)
            {
                try
                {
                    JSONObject result = jsonarray.getJSONObject(i);
                    // The null default lets rows without a URL drop out at the next check; an
                    // empty URL is skipped too.
                    String url = result.optString("URL", null);
                    if (url != null && !url.equals("") && SalesforceUtils.isSalesforceUrl(url))
                    {
                        // Keep the Salesforce configuration that comes with the item
                        JSONObject salesforceConfig = result.optJSONObject("SFConfAndroid");
                        if (salesforceConfig != null)
                        {
                            // Keyed by the link id of the row's URL. Because cached results also
                            // pass through getChildren, the entry is stored again whenever they
                            // are delivered.
                            AppConfig.putExtraConfig(ContentUrls.getLinkId(url), salesforceConfig);
                        }
                    }
                }
                catch (JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
            }
        }
        return jsonarray;
    }

    /**
     * "type" defaults to 2 here, as in the adapter. The adapter's view type 1 covers several
     * layouts here: title, type 4 section and unsupported. For that reason, each branch reuses a
     * recycled view only if its holder's layoutId (for title, its class, as the unsupported row
     * also uses R.layout.title) matches, and inflates a new one otherwise.
     */
    @Override
    public final View createView(View view, ViewGroup viewgroup, JSONObject jsonobject)
        throws JSONException
    {
        // optInt accepts a number or a numeric string, so {"type":"3"} and {"type":3} both pick
        // the picture branch. A missing or non-numeric type counts as 2, a section row.
        switch (jsonobject.optInt("type", 2))
        {
        // Types with no branch below get the base class's unsupported view.
        default:
            return getNotSupportedView(view, viewgroup);

        case 3:
            PictureViewHolder pictureviewholder;
            // The cast assumes every recycled view carries a ViewHolder tag. A holder built for
            // another layout forces a fresh inflation.
            if (view == null || ((ViewHolder)view.getTag()).layoutId != R.layout.picture)
            {
                view = inflater.inflate(R.layout.picture, viewgroup, false);
                pictureviewholder = new PictureViewHolder(this);
                pictureviewholder.layoutId = R.layout.picture;
                pictureviewholder.container = (LinearLayout)view;
                pictureviewholder.progress = (ProgressBar)view.findViewById(R.id.progress);
                pictureviewholder.picture = (ImageView)view.findViewById(R.id.picture);
                pictureviewholder.pictureBorder = (RelativeLayout)view.findViewById(R.id.picture_border);
                // kImageBorders picks the caption view once, at inflation, and the holder keeps
                // that choice for every later rebind.
                if (AppConfig.getTabConfig(key).getString("kImageBorders").equals("YES"))
                {
                    pictureviewholder.caption = (TextView)view.findViewById(R.id.caption);
                } else
                {
                    pictureviewholder.caption = (TextView)view.findViewById(R.id.inline_caption);
                }
                pictureviewholder.accessory = (ImageView)view.findViewById(R.id.accessory);
                view.setTag(pictureviewholder);
                if (AppConfig.getTabConfig(key).getString("kImageBorders").equals("YES"))
                {
                    // setPadding takes pixels, so this is 10 px on every side regardless of screen
                    // density.
                    pictureviewholder.container.setPadding(10, 10, 10, 10);
                }
                TextView caption = pictureviewholder.caption;
                // Caption color, size in dip and font face come from the tab's kCellCaption entry
                // and are applied only here, at inflation.
                JSONObject captionConfig = AppConfig.getTabConfig(key).getJSONObject("kCellCaption");
                caption.setTextColor(AppConfig.parseColor(captionConfig.getString("kCellCaptionColor")));
                caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.indexBefore(captionConfig.getInt("kCellCaptionFontSize")));
                caption.setTypeface(Typeface.create(captionConfig.getString("kCellCaptionFont"), Typeface.NORMAL));
                CellStyler.applyImageBorders(pictureviewholder.pictureBorder, key, true);
                // The accessory bitmap is set only when the row is built; later binds change just
                // its visibility through bindVisibility.
                pictureviewholder.accessory.setImageBitmap(bitmap);
            } else
            {
                pictureviewholder = (PictureViewHolder)view.getTag();
            }
            // Binding runs on every call, for new and recycled rows alike, so each row shows its
            // own item's caption, image and accessory state.
            setTextValue(pictureviewholder.caption, jsonobject, "caption");
            bindImage(pictureviewholder.pictureBorder, pictureviewholder.picture, pictureviewholder.progress, jsonobject, "image", true);
            bindVisibility(pictureviewholder.accessory, jsonobject);
            return view;

        case 11:
            TitleViewHolder titleviewholder;
            if (view == null || !(view.getTag() instanceof TitleViewHolder))
            {
                view = inflater.inflate(R.layout.title, viewgroup, false);
                titleviewholder = new TitleViewHolder(this);
                titleviewholder.layoutId = R.layout.title;
                titleviewholder.title = (TextView)view.findViewById(R.id.title);
                view.setTag(titleviewholder);
                CellStyler.applyTitleStyle(titleviewholder.title, key, true, false);
                JSONObject tableView = AppConfig.getTabConfig(key).getJSONObject("kTableView");
                titleviewholder.title.setBackgroundColor(AppConfig.buildColor(tableView.getString("kTableViewSeparatorColor"), "80"));
            } else
            {
                titleviewholder = (TitleViewHolder)view.getTag();
            }
            super.bindText(titleviewholder.title, jsonobject, new String[] {
                "title", "txt"
            }, false);
            return view;

        // Type 10 is view type 2 in the adapter. txt is bound as HTML, while the title stays plain
        // text.
        case 10:
            TextViewHolder textviewholder;
            if (view == null || ((ViewHolder)view.getTag()).layoutId != R.layout.txt)
            {
                view = inflater.inflate(R.layout.txt, viewgroup, false);
                textviewholder = new TextViewHolder(this);
                textviewholder.layoutId = R.layout.txt;
                textviewholder.title = (TextView)view.findViewById(R.id.TextView_Title);
                textviewholder.text = (TextView)view.findViewById(R.id.TextView_Text);
                textviewholder.accessory = (ImageView)view.findViewById(R.id.ImageView_accessory);
                view.setTag(textviewholder);
                CellStyler.applyTitleStyle(textviewholder.title, key, true, false);
                CellStyler.applyDetailsStyle(textviewholder.text, key, true, true);
                textviewholder.accessory.setImageBitmap(bitmap);
            } else
            {
                textviewholder = (TextViewHolder)view.getTag();
            }
            setTextValue(textviewholder.title, jsonobject, "title");
            setHtmlValue(textviewholder.text, jsonobject, "txt");
            bindVisibility(textviewholder.accessory, jsonobject);
            return view;

        // Type 2, the default, lands here along with the adapter's view-type-0 group and type 4.
        case 4:
        case 5:
        case 6:
        case 7:
        case 12:
        case 13:
        case 15:
        case 16:
        case 17:
        case 18:
        case 21:
        case 22:
        case 2:
            SectionViewHolder sectionviewholder;
            if (view == null || ((ViewHolder)view.getTag()).layoutId != R.layout.section)
            {
                view = inflater.inflate(R.layout.section, viewgroup, false);
                sectionviewholder = new SectionViewHolder(this);
                sectionviewholder.layoutId = R.layout.section;
                sectionviewholder.progress = (ProgressBar)view.findViewById(R.id.progress);
                sectionviewholder.picture = (ImageView)view.findViewById(R.id.picture);
                sectionviewholder.pictureBorder = (RelativeLayout)view.findViewById(R.id.picture_border);
                sectionviewholder.pictureLayout = (LinearLayout)view.findViewById(R.id.picture_layout);
                sectionviewholder.title = (TextView)view.findViewById(R.id.title);
                sectionviewholder.text = (TextView)view.findViewById(R.id.text);
                sectionviewholder.accessory = (ImageView)view.findViewById(R.id.accessory);
                view.setTag(sectionviewholder);
                // Styling happens only at inflation. These calls pass false where the picture and
                // text branches pass true.
                CellStyler.applyTitleStyle(sectionviewholder.title, key, false, false);
                CellStyler.applyDetailsStyle(sectionviewholder.text, key, false, false);
                CellStyler.applyImageBorders(sectionviewholder.pictureBorder, key, false);
                sectionviewholder.accessory.setImageBitmap(bitmap);
            } else
            {
                sectionviewholder = (SectionViewHolder)view.getTag();
            }
            setTextValue(sectionviewholder.title, jsonobject, "title");
            setTextValue(sectionviewholder.text, jsonobject, "txt");
            // The image goes into pictureLayout with false, where picture rows pass pictureBorder
            // with true.
            bindImage(sectionviewholder.pictureLayout, sectionviewholder.picture, sectionviewholder.progress, jsonobject, "image", false);
            bindVisibility(sectionviewholder.accessory, jsonobject);
            return view;
        }
    }

    /**
     * Empty: a list click routed through the adapter's handleItemClick does nothing for this
     * renderer.
     */
    @Override
    public final void loadData(Context context, JSONObject jsonobject)
    {
    }
}
