/*
 * Returns the page to read mode and resets the header button label to Edit, so
 * SaveButtonListener's next click switches back into write mode.
 */
package com.evlalor.cashew.item.service.salesforce;

import com.evlalor.hillrom.R;

final class ReadModeRunnable implements Runnable {
   final SalesforceDetailsActivity.SalesforceJavascriptInterface bridge;

   ReadModeRunnable(SalesforceDetailsActivity.SalesforceJavascriptInterface bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void run() {
      SalesforceDetailsActivity.runJavascript(this.bridge.activity, "tm.readMode();");
      this.bridge.activity.editButton.setText(R.string.edit);
   }
}
