/*
 * OK handler of the native dialog shown for a page's JavaScript alert; confirming the JsResult
 * releases the page script that waits on the alert.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
   final CustomWebChromeClient chromeClient;
   final JsResult result;

   JsAlertOkListener(CustomWebChromeClient chromeClient, JsResult result) {
      this.chromeClient = chromeClient;
      this.result = result;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.result.confirm();
   }
}
