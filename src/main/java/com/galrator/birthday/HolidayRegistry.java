/*
 * Filters the single shared HolidayList, either by what the user has switched on in default shared
 * preferences or by Language, separately for holiday entries and other-event entries.
 */
package com.galrator.birthday;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class HolidayRegistry {
    
    /**
     * Built once when the class loads and shared by every method; none of them modifies it.
     */
    private static final ArrayList<BirthdayEntry> holidays = new HolidayList();

    public static ArrayList<BirthdayEntry> getEnabledHolidays(Context context){
        final ArrayList<BirthdayEntry> result = new ArrayList<BirthdayEntry>();
        String prefKey;
        for (BirthdayEntry birthdayEntry : holidays){
            // Full-version-only entries are always skipped here, and an entry counts as enabled
            // only when its holiday key is stored as true; a missing key means off.
            if (birthdayEntry.fullVersionOnly || !birthdayEntry.isHoliday) continue;
            prefKey = birthdayEntry.getHolidayKey();
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey,false)) result.add(birthdayEntry);
        }
        return result;
    }

    /**
     * Unlike the enabled lookups, this one does not exclude full-version-only entries.
     */
    public static ArrayList<BirthdayEntry> getHolidaysByLanguage(Language language){
        final ArrayList<BirthdayEntry> result = new ArrayList<BirthdayEntry>();
        for (BirthdayEntry birthdayEntry : holidays){
            if (birthdayEntry.isHoliday && birthdayEntry.language == language){
                result.add(birthdayEntry);
            }
        }
        return result;
    }
    
    public static ArrayList<BirthdayEntry> getEnabledOtherEvents(Context context){
        final ArrayList<BirthdayEntry> result = new ArrayList<BirthdayEntry>();
        String prefKey;
        for (BirthdayEntry birthdayEntry : holidays){
            if (birthdayEntry.fullVersionOnly || !birthdayEntry.isOtherEvent) continue;
            // Other events are switched on through their chapter key rather than the holiday key.
            prefKey = birthdayEntry.getChapterKey();
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey,false)) result.add(birthdayEntry);
        }
        return result;
    }

    public static ArrayList<BirthdayEntry> getOtherEventsByLanguage(Language language){
        final ArrayList<BirthdayEntry> result = new ArrayList<BirthdayEntry>();
        for (BirthdayEntry birthdayEntry : holidays){
            if (birthdayEntry.isOtherEvent && birthdayEntry.language == language){
                result.add(birthdayEntry);
            }
        }
        return result;
    }
}
