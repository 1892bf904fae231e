/*
 * Deletes the record named by the details activity's uri off the UI thread. Back on the UI thread
 * it dismisses the progress dialog, then either closes the activity on success or shows the delete
 * error.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

final class DeleteEntryTask extends AsyncTask<Void, Void, Boolean> {
   final ProgressDialog dialog;
   final DeleteConfirmListener listener;

   DeleteEntryTask(DeleteConfirmListener listener, ProgressDialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
   }

   @Override
   protected final Boolean doInBackground(Void... params) {
      // The uri is read when the task runs, so a record saved as new and then given its id is
      // deleted under that id.
      return SalesforceSessionManager.getInstance().deleteRecord(this.listener.client.activity.uri);
   }

   @Override
   protected final void onPostExecute(Boolean deleted) {
      this.dialog.dismiss();
      if (deleted) {
         this.listener.client.activity.finish();
      } else {
         DialogUtils.showError(this.listener.client.activity, R.string.error_delete);
      }
   }
}
