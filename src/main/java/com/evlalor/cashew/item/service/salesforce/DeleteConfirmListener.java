/*
 * Positive button of the delete confirmation: it shows a "deleting" progress dialog on the details
 * activity and starts a DeleteEntryTask, which dismisses that dialog when it finishes.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final SalesforceWebViewClient client;

   DeleteConfirmListener(SalesforceWebViewClient client) {
      this.client = client;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ProgressDialog progressDialog = DialogUtils.showProgressForActivity(this.client.activity, R.string.deleting);
      (new DeleteEntryTask(this, progressDialog)).execute();
   }
}
