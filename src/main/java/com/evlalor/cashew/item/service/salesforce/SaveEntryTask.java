/*
 * Saves the page's modified values for the record at the activity's uri off the UI thread. On
 * success it commits the cells, returns the page to read mode and relabels the button Edit; a new
 * entry first gets its id appended to the uri. On failure it shows the error resource supplied by
 * the caller.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import java.util.Map;

final class SaveEntryTask extends AsyncTask<Void, Void, String> {
   final SalesforceDetailsActivity.SalesforceJavascriptInterface bridge;
   final ProgressDialog dialog;
   final int errorRes;
   final String id;
   final Map values;

   SaveEntryTask(SalesforceDetailsActivity.SalesforceJavascriptInterface bridge, Map values, ProgressDialog dialog, String id, int errorRes) {
      this.bridge = bridge;
      this.values = values;
      this.dialog = dialog;
      this.id = id;
      this.errorRes = errorRes;
   }

   @Override
   protected final String doInBackground(Void... params) {
      // A null id from saveRecord means the save failed.
      return SalesforceSessionManager.getInstance().saveRecord(this.bridge.activity.uri, this.values);
   }

   @Override
   protected final void onPostExecute(String savedId) {
      this.dialog.dismiss();
      if (savedId != null) {
         // An empty id marks a new entry; appending the returned id makes later saves and deletes,
         // which read activity.uri, address the created record.
         if (this.id.equals("")) {
            SalesforceDetailsActivity.appendToUri(this.bridge.activity, savedId);
         }

         // saveCells runs before readMode so the cells are committed before they become read-only.
         SalesforceDetailsActivity.runJavascript(this.bridge.activity, "tm.saveCells();tm.readMode();");
         this.bridge.activity.editButton.setText(R.string.edit);
      } else {
         DialogUtils.showError(this.bridge.activity, this.errorRes);
      }

   }
}
