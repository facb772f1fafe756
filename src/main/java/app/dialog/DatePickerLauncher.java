package app.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is an external tool class to launch a DatePickerDialog. It implements a onClick() method,
 * and could be set to any view acts as a button, TextView for example. Once the view is clicked, a
 * DatePickerDialog is created and pops out.
 */
//CHECKSTYLE:OFF
public class DatePickerLauncher implements View.OnClickListener
{
    /**
     * The picked date is written to the field and its text turned red, marking it as chosen rather
     * than the default.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            setDateText(year, monthOfYear, dayOfMonth);
            dateField.setTextColor(Color.RED);
        }
    };

    public Activity activity;
    public EditText dateField;

    public DatePickerLauncher(Activity activity, EditText view)
    {
        this.activity = activity;
        dateField = view;
    }

    @Override
    public void onClick(View v)
    {
        // Today's date goes into the field before the picker opens, so cancelling the picker
        // leaves today's date there.
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);

        setDateText(year, month, day);
        new DatePickerDialog(activity, dateSetListener, year, month, day)
        .show();
    }

    /**
     * monthOfYear is zero-based, as Calendar and DatePicker give it. The Date constructor takes
     * the year minus 1900.
     */
    public final void setDateText(int year, int monthOfYear, int dayOfMonth)
    {
        // yyyy-MM-dd shortened to a two-digit year, then reduced to digits only (yyMMdd)
        String sdate = String.format(Locale.ENGLISH, "%tF", new Date(year - 1900, monthOfYear, dayOfMonth));
        // The result has six digits: two for the year, two for the month, two for the day.
        sdate = sdate.replace(String.valueOf(year), String.valueOf(year).substring(2));

        // This strips the separators that %tF puts in, leaving only digits.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(sdate);
        sdate = m.replaceAll("");

        dateField.setText(sdate);
    }
}
//CHECKSTYLE:ON
