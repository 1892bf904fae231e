/*
 * Second step of a combined date-and-time pick: it sets hour and minute on the calendar that
 * already holds the date from DateThenTimeListener. It then formats the result with that
 * listener's format and writes it into the page input stored as tm.SalesforceActivityElem.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class TimeAfterDateListener implements TimePickerDialog.OnTimeSetListener {
   final DateThenTimeListener dateListener;

   TimeAfterDateListener(DateThenTimeListener dateListener) {
      this.dateListener = dateListener;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
      this.dateListener.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
      this.dateListener.calendar.set(Calendar.MINUTE, minute);
      String script = "tm.SalesforceActivityElem.val('" + this.dateListener.format.format(this.dateListener.calendar.getTime()) + "');";
      SalesforceDetailsActivity.runJavascript(this.dateListener.activity, script);
   }
}
