/*
 * Builds, off the UI thread, the script that renders a record's details page, and then loads the
 * hybrid template. It combines the "details" layout for the link, the describe cache and, for an
 * existing record, the fetched record into one script. The script sets the styles, builds the
 * cells, hooks the date and time inputs, fills in the values and picks the read or write mode.
 * onPostExecute stores the script in cachedValue, which SalesforceWebViewClient runs once the
 * template has loaded. A null script means some required data is missing and shows the login
 * error.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.os.AsyncTask;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import org.json.JSONObject;

final class LoadDetailsTask extends AsyncTask<String, Void, String> {
   final SalesforceDetailsActivity activity;

   LoadDetailsTask(SalesforceDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final String doInBackground(String... params) {
      String url = params[0];
      String linkId = ContentUrls.getLinkId(url);
      String recordId = ContentUrls.getLastSegment(url);
      SalesforceSessionManager manager = SalesforceSessionManager.getInstance();
      JSONObject layout = manager.getLayout(linkId, "details");
      JSONObject describe = manager.getDescribeCache();
      JSONObject details;
      // An empty last segment means a new entry, so there is nothing to fetch.
      if (recordId.equals("")) {
         details = null;
      } else {
         details = manager.fetchDetails(url);
         // a query finding no record (a deleted one) fails like a failed query
         if (details != null && details.optJSONArray("records").length() == 0) {
            details = null;
         }
      }

      String objectName = layout != null ? layout.optString("object") : null;
      String script;
      // a new entry (empty record id) needs no fetched details
      if (layout != null && describe != null && (recordId.equals("") || details != null)) {
         StringBuilder builder = (new StringBuilder()).append("");
         JSONObject tabConfig = AppConfig.getTabConfig(this.activity.tabKey);
         JSONObject titleConfig = tabConfig.optJSONObject("kCellTitle");
         String titleDesign;
         if (titleConfig != null) {
            String titleFont = titleConfig.optString("kCellTitleFont");
            int titleSize = AppConfig.indexBefore(titleConfig.optInt("kCellTitleFontSize"));
            String titleColor = AppConfig.withHash(titleConfig.optString("kCellTitleColor"));
            titleDesign = String.format("{'font': '%s', 'font-size': '%spx', 'color': '%s'}", titleFont, titleSize, titleColor);
         } else {
            // With no title config the design becomes {'font': '', 'font-size': 'px', 'color':
            // ''}.
            titleDesign = String.format("{'font': '%s', 'font-size': '%spx', 'color': '%s'}", "", "", "");
         }

         JSONObject detailsConfig = tabConfig.optJSONObject("kCellDetails");
         String detailsDesign;
         if (detailsConfig != null) {
            String detailsFont = detailsConfig.optString("kCellDetailsFont");
            int detailsSize = AppConfig.indexBefore(detailsConfig.optInt("kCellDetailsFontSize"));
            String detailsColor = AppConfig.withHash(detailsConfig.optString("kCellDetailsColor"));
            detailsDesign = String.format("{'font': '%s', 'font-size': '%spx', 'color': '%s'}", detailsFont, detailsSize, detailsColor);
         } else {
            detailsDesign = String.format("{'font': '%s', 'font-size': '%spx', 'color': '%s'}", "", "", "");
         }

         // The design is set before buildCellsAndroid so the cells are built with those styles.
         script = builder.append("tm.setDesign(" + titleDesign + ", " + detailsDesign + ");").toString() + "tm.buildCellsAndroid(" + describe.toString() + ", " + layout.optJSONArray("fields").toString() + ",'" + objectName + "');";
         // Each handler stores the clicked input in tm.SalesforceActivityElem, which the native
         // picker listeners later write into, and passes its id and current value to the
         // SalesforceActivity bridge.
         script = script + "$('input[type=\"date\"]').click(function(){tm.SalesforceActivityElem=$(this);window.SalesforceActivity.pickDate(this.id, this.value)});";
         script = script + "$('input[type=\"time\"]').click(function(){tm.SalesforceActivityElem=$(this);window.SalesforceActivity.pickTime(this.id, this.value)});";
         script = script + "$('input[type=\"datetime\"]').click(function(){tm.SalesforceActivityElem=$(this);window.SalesforceActivity.pickDateTime(this.id, this.value)});";
         if (details != null) {
            // Only the first matching record fills the cells.
            script = script + "tm.populate(" + details.optJSONArray("records").optJSONObject(0).toString() + ");";
         }

         // A new entry opens editable; an existing record opens read-only.
         script = (new StringBuilder()).append(script).append(recordId.equals("") ? "tm.writeMode();" : "tm.readMode();").toString();
      } else {
         script = null;
      }

      return script;
   }

   @Override
   protected final void onPostExecute(String script) {
      // Stored before the load starts so onPageFinished can run it; a null stored on failure makes
      // the finished page run no script.
      this.activity.cachedValue = script;
      if (script == null) {
         DialogUtils.showError(this.activity, R.string.login_error);
      } else {
         this.activity.webView.loadUrl(AppConfig.getHybridTemplate());
      }
   }
}
