/*
 * A Runnable that asks the bridge's details activity to show picker kind 2 with the given
 * arguments. It mirrors the date and time runnables, which pass kinds 0 and 1.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.os.Bundle;

final class ShowDateTimePickerRunnable implements Runnable {
   final Bundle args;
   final SalesforceDetailsActivity.SalesforceJavascriptInterface bridge;

   ShowDateTimePickerRunnable(SalesforceDetailsActivity.SalesforceJavascriptInterface bridge, Bundle args) {
      this.bridge = bridge;
      this.args = args;
   }

   @Override
   public final void run() {
      this.bridge.activity.showPicker(2, this.args);
   }
}
