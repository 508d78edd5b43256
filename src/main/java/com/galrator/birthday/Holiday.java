/*
 * Parses one holiday line: day.month.year, an optional comma with flag characters, a space, then
 * the name. The date is placed in the requested year. A '1' flag makes it a one-year event, which
 * gives no event in any other year, and '!' sets the nonwork flag. getMessage appends the stored
 * year with a short-year suffix unless that year is zero or the event is one-year.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Holiday extends ParseableEvents {
    String name;
    /**
     * The third date field; for a one-year event it is the only year that yields an event.
     */
    int year_of_holiday_begin;

    public int tryParse(Context context, String line, int cur_year) {
        cal = Calendar.getInstance();
        // Resets cal to today's date without the time of day; its fields are overwritten further
        // down.
        cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        if (line.length() < 7)
            return PARSE_RES_SYNTAX_ERROR;
        int first_space = line.indexOf(' ');
        if (first_space == -1)
            return PARSE_RES_SYNTAX_ERROR;
        String date_unparsed = line.substring(0, first_space);
        name = line.substring(first_space + 1, line.length());

        // For example, '25.12.1990,! Name' gives the date token '25.12.1990', the flags '!' and
        // the name 'Name'. With more than one comma the flags are ignored.
        String[] date_and_params = date_unparsed.split(",");
        if (date_and_params.length < 1) return PARSE_RES_SYNTAX_ERROR;
        // parse date
        String[] date_splitted = date_and_params[0].split("\\.");
        if (date_splitted.length != 3) return PARSE_RES_SYNTAX_ERROR;

        if (date_and_params.length == 2) {
            // parse parameters
            String params = date_and_params[1];
            if (params.contains("1"))
                once = true;
            if (params.contains("!"))
                nonwork = true;
        }
        try {
            // A non-numeric field throws and becomes a syntax error. Out-of-range numbers are not
            // rejected; the lenient calendar rolls them over.
            cal.set(Calendar.YEAR, cur_year);
            cal.set(Calendar.MONTH, Integer.parseInt(date_splitted[1]) - 1);
            cal.set(Calendar.DATE, Integer.parseInt(date_splitted[0]));
            year_of_holiday_begin = Integer.parseInt(date_splitted[2]);
        }
        catch (Exception e) {
            return PARSE_RES_SYNTAX_ERROR;
        }

        if ((once) && (year_of_holiday_begin != cur_year))
            return PARSE_RES_NO_EVENT;
        else
            return PARSE_RES_OK;
    }

    public String getMessage(Context context) {
		String comment = "";
		if (!((year_of_holiday_begin == 0) || (once)))
            comment += year_of_holiday_begin + context.getString(R.string.year_short);
		if (comment.length() > 0) comment = " (" + comment + ")";
		return name + comment;
	}
}
