/*
 * Base for one entry in the upcoming-events list: the event moment and its whole-day distance from
 * today are fixed at construction. From them come the past, today and within-N-days checks, the
 * row color, the sorting priority used within a day and the date-column text; subclasses set the
 * inherited title and settings.
 */
package com.galrator.birthday;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class BirthdayListItem extends BaseEvent implements Serializable {
    protected long timeMillis;

    /**
     * Days from today to the event, negative once passed: 1 is tomorrow, -1 is yesterday.
     */
    protected long daysOffset;
    protected String note = null;

    protected BirthdayListItem(Calendar entityDate, Calendar today) {
        timeMillis = entityDate.getTimeInMillis();
        daysOffset = Utils.daysBetween(today, entityDate);
    }

    private final String weekdayName(Context c) {
        String result = "";
        switch (getDate().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                result = c.getString(R.string.weekday_mon);
                break;
            case Calendar.TUESDAY:
                result = c.getString(R.string.weekday_tue);
                break;
            case Calendar.WEDNESDAY:
                result = c.getString(R.string.weekday_wed);
                break;
            case Calendar.THURSDAY:
                result = c.getString(R.string.weekday_thu);
                break;
            case Calendar.FRIDAY:
                result = c.getString(R.string.weekday_fri);
                break;
            case Calendar.SATURDAY:
                result = c.getString(R.string.weekday_sat);
                break;
            case Calendar.SUNDAY:
                result = c.getString(R.string.weekday_sun);
                break;
        }
        return result;
    }

    private final String relativeDayName(Context c) {
        // Names only offsets -2 to 1; any other offset gives null, which formatDate treats as the
        // cue to show a day count or a date.
        return daysOffset == 0 ? c.getString(R.string.today) :
                daysOffset == 1 ? c.getString(R.string.tomorrow) :
                        daysOffset == -1 ? c.getString(R.string.yesterday) :
                                daysOffset == -2 ? c.getString(R.string.day_before_yesterday) :
                                        null;
    }

    /**
     * Returns event priority. Used for sorting within the day.
     */
    int priority() {
        // Higher sorts first within a day: contact birthdays 20, then other person events 10,
        // other calendar events 30, everything else 0; the checks run in that order, so the first
        // match decides.
        return (this instanceof ContactBirthdayEvent) ? 20 : (this.settings.isPerson ? 10 : (this instanceof CalendarEvent) ? 30 : 0);
    }

    public String getColor(Context c) {
        // Past events take the disabled color before any type check, whatever their kind.
        if (this.isPast()) {
            return Prefs.getDisabledColor(c);
        } else if (this instanceof ContactBirthdayEvent) {
            return Prefs.getContactColor(c);
        } else if (this instanceof CalendarEvent) {
            return Prefs.getCalendarColor(c);
        } else if (this.settings.isPerson) {
            return Prefs.getBirthdayColor(c);
        } else if (this.settings.isMemorial) {
            return Prefs.getNonworkColor(c);
        } else {
            return Prefs.getDefaultColor(c);
        }
    }

    public String formatDate(Context c, boolean includeWeekday) {
        String sufixDate = new SimpleDateFormat(Prefs.getDisplayDateFormat(c)).format(getDate().getTime());
        String sufixDays = daysOffset + " " + c.getString(R.string.days);
        String sufixDay = relativeDayName(c);

        String result = "";
        String sufix;
        // Without the weekday a near-day name wins; otherwise the display-type preference decides,
        // e.g. offset 5 gives the date for DDMM, the count then the date in parentheses for
        // NDAYS_DDMM, the date then the count in parentheses for DDMM_NDAYS, and the count alone
        // for NDAYS or an unknown type.
        if (!includeWeekday) {
            if (sufixDay != null) {
                sufix = sufixDay;
            } else {
                sufix = sufixDays;
                String type = Prefs.getDisplayType(c);
                if (type.equals("DDMM") || type.equals("date")) {
                    sufix = sufixDate;
                } else if (type.equals("NDAYS") || type.equals("days")) {
                    // number of days only
                } else if (type.equals("NDAYS_DDMM")) {
                    sufix += " (" + sufixDate + ")";
                } else if (type.equals("DDMM_NDAYS")) {
                    sufix = sufixDate + " (" + sufix + ")";
                }
            }
            result = sufix;
        } else {
            // With the weekday the display type is ignored: the day name or count is followed by
            // the date and weekday in parentheses, e.g. today, then (date, weekday).
            String sufixWeekday = ", " + weekdayName(c) + ")";
            sufix = sufixDay != null ? sufixDay : sufixDays;
            sufix += " (" + sufixDate;
            result = sufix + sufixWeekday;
        }
        return result;
    }

    public Calendar getDate() {
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeMillis);
        return date;
    }

    public boolean isWithinDays(int days) {
        // Strict comparison: with days 7, offsets up to 6 qualify, 7 does not, and past offsets
        // always do.
        return daysOffset < days;
    }

    public boolean isPast() {
        return daysOffset < 0;
    }

    public boolean isToday() {
        return daysOffset == 0;
    }

    public String getTitle() {
        return title;
    }
}
