/*
 * Date-set listener for the birth-date picker. It stores the chosen date on the
 * RegisterDobFormView as zero-padded text parts, shows the date in the device's locale format, and
 * asks the form to refresh its submit state.
 */
package com.nokia.account.sdk.views;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NoaConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Date picker dialog updates the field
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final RegisterDobFormView screen;

    DateSetListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
     *
     * Update the displayed date using the locale date format and store its parts
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Day and month are padded to two digits, e.g. day 5 becomes "05".
        screen.birthDay = Integer.toString(dayOfMonth);
        if (screen.birthDay.length() < 2) {
            screen.birthDay = "0" + screen.birthDay;
        }
        // The picker's month is zero-based, so 0 becomes "01".
        screen.birthMonth = Integer.toString(monthOfYear + 1);
        if (screen.birthMonth.length() < 2) {
            screen.birthMonth = "0" + screen.birthMonth;
        }
        screen.birthYear = Integer.toString(year);
        EditText txt = (EditText) BaseScreen.findView(com.nokia.account.sdk.R.id.BirthDate);
        // Built as MM/dd/yyyy with a trailing space, e.g. "03/05/1990 ". parse reads from the
        // start, so the trailing space is not consumed.
        String myDate = screen.birthMonth + "/" + screen.birthDay + "/" + screen.birthYear + " ";
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date date = df.parse(myDate);
            myDate = DateFormat.getDateFormat(NoaConfig.getContext()).format(date);
            txt.setText(myDate);
        } catch (ParseException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            txt.setText(myDate);
        }
        // Runs on both paths, so the submit state always reflects the new date.
        screen.updateSubmitState();
    }
}
