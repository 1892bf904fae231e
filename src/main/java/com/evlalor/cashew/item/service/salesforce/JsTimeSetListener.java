/*
 * Writes a picked time back into the page input remembered as tm.SalesforceActivityElem, formatted
 * with the given DateFormat, by running a script in the details page.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

final class JsTimeSetListener implements TimePickerDialog.OnTimeSetListener {
   final SalesforceDetailsActivity activity;
   final Calendar calendar;
   final DateFormat format;

   JsTimeSetListener(SalesforceDetailsActivity activity, Calendar calendar, DateFormat format) {
      this.activity = activity;
      this.calendar = calendar;
      this.format = format;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
      // Only hour and minute change; the calendar's date, seconds and milliseconds keep whatever
      // values they already had when the format reads them.
      this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
      this.calendar.set(Calendar.MINUTE, minute);
      String script = "tm.SalesforceActivityElem.val('" + this.format.format(this.calendar.getTime()) + "');";
      SalesforceDetailsActivity.runJavascript(this.activity, script);
   }
}
