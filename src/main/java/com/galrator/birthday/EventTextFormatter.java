/*
 * Builds text for person events: a zodiac sign from a day and month, and a label joining a name
 * with optional age, sign and birth year according to preferences.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;

public class EventTextFormatter {
	
    /**
     * Month is 1-based. Branches run in calendar order and each tests only the cut-off day of its
     * later month, since earlier days already matched the previous sign; e.g. day 25, month 5
     * fails Taurus (day <= 20) and gets Gemini. Capricorn comes first because it spans the year
     * end.
     */
    public static String zodiacSign(Context c, int day, int month) {
        // The question mark stays only for a month outside 1 to 12.
        String sign = "?";
        if ((month == 1 && (day <= 20)) || (month == 12 && (day >= 22))) {
            sign = c.getString(R.string.Zodiac_Capricorn);
        } else if((month == 1) || (month == 2 && (day <= 20))) {
            sign = c.getString(R.string.Zodiac_Aquarius);
        } else if((month == 2) || (month == 3 && (day <= 20))) {
            sign = c.getString(R.string.Zodiac_Pisces);
        } else if((month == 3) || (month == 4 && (day <= 20))) {
            sign = c.getString(R.string.Zodiac_Aries);
        } else if((month == 4) || (month == 5 && (day <= 20))) {
            sign = c.getString(R.string.Zodiac_Taurus);
        } else if((month == 5) || (month == 6 && (day <= 21))) {
            sign = c.getString(R.string.Zodiac_Gemini);
        } else if((month == 6) || (month == 7 && (day <= 22))) {
            sign = c.getString(R.string.Zodiac_Cancer);
        } else if((month == 7) || (month == 8 && (day <= 23))) {
            sign = c.getString(R.string.Zodiac_Leo);
        } else if((month == 8) || (month == 9 && (day <= 23))) {
            sign = c.getString(R.string.Zodiac_Virgo);
        } else if((month == 9) || (month == 10 && (day <= 23))) {
            sign = c.getString(R.string.Zodiac_Libra);
        } else if((month == 10) || (month == 11 && (day <= 22))) {
            sign = c.getString(R.string.Zodiac_Scorpio);
        }else if((month == 11) || (month == 12 && (day <= 21))) {
            sign = c.getString(R.string.Zodiac_Sagittarius);
        }
        return sign;
    }

    public static String buildDateLabel(Context context, String personsName, int year, Calendar cal, boolean markersAsDate) {
        // Year 0 means an unknown birth year and hides both age and year; otherwise age is the
        // calendar's year minus year, e.g. born in year Y and shown in year Y+30 gives 30.
        int age = cal.get(Calendar.YEAR)-year;
        String info = "";
        if (year != 0) info += age;
        if (Prefs.isZodiacEnabled(context)) {
            if (info.length() > 0) info += ", ";
            info += zodiacSign(context, cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1);
        }
        if (Prefs.isShowBirthYear(context) && year != 0) {
            if (info.length() > 0) info += ", ";
            info += year + context.getString(R.string.year_short);
        }
        // Parentheses appear only if some part was added, so a bare name stays bare.
        if (info.length() > 0) {
            info = " (" + info + ")";
        }
        // In marker mode the anniversary word and a space come before the name and info.
        return markersAsDate ? context.getString(R.string.anniversary)+" "+personsName+info : (personsName+info);
    }
}
