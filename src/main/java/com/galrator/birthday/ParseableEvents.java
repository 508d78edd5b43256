/*
 * Base for events read from text lines. Subclasses implement tryParse, which fills the date for a
 * given year and returns a PARSE_RES code, and getMessage, which builds the display text.
 * getEventsFromFile turns a file's lines into events for the start year and the next one, keeping
 * those inside the window. diagnostics re-parses the three user files and reports, as HTML, the
 * line numbers that have syntax errors.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ParseableEvents extends Event {

    /**
     * Only PARSE_RES_OK produces an event. NO_EVENT means a valid line with nothing for that year,
     * and diagnostics counts only SYNTAX_ERROR.
     */
    public static final int PARSE_RES_OK = 0;
    public static final int PARSE_RES_SYNTAX_ERROR = 1;
    public static final int PARSE_RES_NO_EVENT = 2;

    /**
     * Selects which subclass getEventsFromFile creates for each line.
     */
    public static final int PARSE_AS_BIRTHDAYS = 0;
    public static final int PARSE_AS_HOLIDAYS = 1;
    public static final int PARSE_AS_FLOATING = 2;

    /**
     * Set during parsing; Holiday treats it as marking a one-year event.
     */
    protected boolean once = false;

    /**
     * Builds an HTML report: each file name in bold, followed by one line per syntax error or by a
     * single no-errors line.
     */
    public static String diagnostics(Context context) {
        StringBuilder log = new StringBuilder();

        String fn_birthdays = Utils.getFullFilename(context, R.string.FILENAME_BIRTHDAYS);
        String fn_holidays = Utils.getFullFilename(context, R.string.FILENAME_HOLIDAYS);
        String fn_floating = Utils.getFullFilename(context, R.string.FILENAME_FLOATING);
        String encoding = Settings.getEncoding(context);

        // birthdays
        {
            log.append("<b>" + context.getString(R.string.FILENAME_BIRTHDAYS) + "</b><br>");
            ArrayList<String> cached_birthdays = FileReader.readFile(context, fn_birthdays, encoding);
            // One parser instance is reused for every line of the file, since only the return code
            // is read here.
            ParseableEvents e = new Birthday();
            int birthday_errors = 0, line_number = 0;
            for (String line : cached_birthdays) {
                // Comment lines still advance the count, so the reported numbers match the lines'
                // positions in the file.
                line_number++;
                if (FileReader.isComment(line))
                    continue;
                if (e.tryParse(context, line, 0) == PARSE_RES_SYNTAX_ERROR) {
                    birthday_errors++;
                    log.append(context.getString(R.string.Line) + " " + line_number + ": " + context.getString(R.string.Syntax_Error) + "<br>");
                }
            }
            if (birthday_errors == 0)
                log.append(context.getString(R.string.No_errors) + "<br>");
            cached_birthdays.clear();
        }

        // holidays
        {
            log.append("<b>" + context.getString(R.string.FILENAME_HOLIDAYS) + "</b><br>");
            ArrayList<String> cached_holidays = FileReader.readFile(context, fn_holidays, encoding);
            ParseableEvents e = new Holiday();
            int holiday_errors = 0, line_number = 0;
            for (String line : cached_holidays) {
                line_number++;
                if (FileReader.isComment(line))
                    continue;
                // Year 0 is passed, so a one-year holiday line returns NO_EVENT and is not counted
                // as an error.
                if (e.tryParse(context, line, 0) == PARSE_RES_SYNTAX_ERROR) {
                    holiday_errors++;
                    log.append(context.getString(R.string.Line) + " " + line_number + ": " + context.getString(R.string.Syntax_Error) + "<br>");
                }
            }
            if (holiday_errors == 0)
                log.append(context.getString(R.string.No_errors) + "<br>");
            cached_holidays.clear();
        }

        // floating
        {
            log.append("<b>" + context.getString(R.string.FILENAME_FLOATING) + "</b><br>");
            ArrayList<String> cached_floating = FileReader.readFile(context, fn_floating, encoding);
            ParseableEvents e = new Floating();
            int floating_errors = 0, line_number = 0;
            for (String line : cached_floating) {
                line_number++;
                if (FileReader.isComment(line))
                    continue;
                // Floating lines are checked with year 2020 rather than 0.
                if (e.tryParse(context, line, 2020) == PARSE_RES_SYNTAX_ERROR) {
                    floating_errors++;
                    log.append(context.getString(R.string.Line) + " " + line_number + ": " + context.getString(R.string.Syntax_Error) + "<br>");
                }
            }
            if (floating_errors == 0)
                log.append(context.getString(R.string.No_errors) + "<br>");
            cached_floating.clear();
        }

        return log.toString();
    }

    public abstract int tryParse(Context context, String line, int cur_year);

	public abstract String getMessage(Context context);

    /**
     * Parses every non-comment line twice, for the start date's year and the next, so a window
     * that crosses New Year still finds its events. An event is kept for each year whose date lies
     * 0 to days_to_look days after the start. For example, with a start of 30 Dec 2023 and 10
     * days, a 2 January line parsed for 2023 is negative and dropped, while for 2024 it is 3 days
     * away and kept.
     */
    public static List<Event> getEventsFromFile(Context context, Calendar today, int days_to_look, ArrayList<String> cached_file, int parse_method) {
        List<Event> to_return = new ArrayList<Event>(50);
        for (int next_year = 0; next_year <= 1; next_year++) {
            int cur_year = today.get(Calendar.YEAR) + next_year;
            for (String line : cached_file) {
                if (FileReader.isComment(line))
                    continue;
                // A fresh instance is made for every line and year because each kept event is
                // added to the result directly.
                ParseableEvents e = null;
                if (parse_method == ParseableEvents.PARSE_AS_BIRTHDAYS) {
                    e = new Birthday();
                } else if (parse_method == ParseableEvents.PARSE_AS_HOLIDAYS) {
                    e = new Holiday();
                } else if (parse_method == ParseableEvents.PARSE_AS_FLOATING) {
                    e = new Floating();
                }
                // Lines that fail to parse or give no event for the year are dropped without
                // notice.
                if (e.tryParse(context, line, cur_year) == ParseableEvents.PARSE_RES_OK) {
                    long days = Utils.daysBetween(today, e.cal);
                    if ((days >= 0) && (days <= days_to_look))
                        to_return.add(e);
                }
            }
        }
        return to_return;
    }

}
