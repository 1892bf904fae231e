/*
 * A Runnable that asks the bridge's details activity to show picker kind 1 with the given
 * arguments. The date and date-time runnables pass kinds 0 and 2 instead.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.os.Bundle;

final class ShowTimePickerRunnable implements Runnable {
   final Bundle args;
   final SalesforceDetailsActivity.SalesforceJavascriptInterface bridge;

   ShowTimePickerRunnable(SalesforceDetailsActivity.SalesforceJavascriptInterface bridge, Bundle args) {
      this.bridge = bridge;
      this.args = args;
   }

   @Override
   public final void run() {
      this.bridge.activity.showPicker(1, this.args);
   }
}
