/*
 * Wraps DatePickerDialog so the year cannot go past the current year: whenever the date changes to
 * a later year, the picker is reset to the current year, keeping the month and day the user chose.
 */
package com.nokia.account.sdk.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker with max year limitation (current year)
 */
public final class MaxYearDatePicker extends DatePickerDialog {

  public MaxYearDatePicker(Context context, OnDateSetListener callBack,
                           int year, int monthOfYear, int dayOfMonth) {
    super(context, callBack, year, monthOfYear, dayOfMonth);
  }

  @Override
  public final void onDateChanged(DatePicker view, int year,
                                  int month, int day) {
    Calendar today = Calendar.getInstance();
    // If the current year is Y and the user scrolls to Y+1, updateDate sets Y with the same month
    // and day; the current year and earlier years pass through untouched.
    if ((year > today.get(Calendar.YEAR))) {
      view.updateDate(today.get(Calendar.YEAR), month, day);
    }
  }

}
