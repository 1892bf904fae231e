/*
 * Negative button of the delete confirmation that SalesforceWebViewClient builds: it cancels the
 * dialog, so nothing is deleted.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
   final SalesforceWebViewClient client;

   CancelDeleteListener(SalesforceWebViewClient client) {
      this.client = client;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
