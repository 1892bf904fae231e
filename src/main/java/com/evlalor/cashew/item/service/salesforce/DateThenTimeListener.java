/*
 * First step of a combined date-and-time pick: it stores the chosen date in the shared calendar,
 * then opens a 24-hour time picker seeded with the given hour and minute. TimeAfterDateListener
 * then completes the value from the same calendar and format.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

final class DateThenTimeListener implements DatePickerDialog.OnDateSetListener {
   final SalesforceDetailsActivity activity;
   final Calendar calendar;
   final DateFormat format;
   final int hour;
   final int minute;

   DateThenTimeListener(SalesforceDetailsActivity activity, Calendar calendar, DateFormat format, int hour, int minute) {
      this.activity = activity;
      this.calendar = calendar;
      this.format = format;
      this.hour = hour;
      this.minute = minute;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      // DatePicker months are zero-based, like Calendar months, so they can be passed through
      // unchanged.
      this.calendar.set(year, month, day);
      (new TimePickerDialog(this.activity.getParent(), new TimeAfterDateListener(this), this.hour, this.minute, true)).show();
   }
}
