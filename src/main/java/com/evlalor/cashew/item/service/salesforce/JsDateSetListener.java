/*
 * Writes a picked date back into the page input remembered as tm.SalesforceActivityElem, formatted
 * with the given DateFormat, by running a script in the details page.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

final class JsDateSetListener implements DatePickerDialog.OnDateSetListener {
   final SalesforceDetailsActivity activity;
   final Calendar calendar;
   final DateFormat format;

   JsDateSetListener(SalesforceDetailsActivity activity, Calendar calendar, DateFormat format) {
      this.activity = activity;
      this.calendar = calendar;
      this.format = format;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      this.calendar.set(year, month, day);
      // The element was stored by the date-input click handler that LoadDetailsTask installs, and
      // the formatted date is placed inside a single-quoted script string.
      String script = "tm.SalesforceActivityElem.val('" + this.format.format(this.calendar.getTime()) + "');";
      SalesforceDetailsActivity.runJavascript(this.activity, script);
   }
}
