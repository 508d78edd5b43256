/*
 * Immutable description of one built-in event set: its raw resource, language, title and summary,
 * and whether it holds holidays or other events. It is Serializable so JournalFragment can put it
 * in its arguments Bundle, and its id forms the two preference keys that switch the set on.
 */
package com.galrator.birthday;

import java.io.Serializable;

/**
 * One built-in set of events read from a raw file. Full-version sets stay listed in the
 * preferences but are never enabled in this build.
 */
public class BirthdayEntry implements Serializable {
    final boolean fullVersionOnly;
    final String id;
    final int rawResId;
    final Language language;
    final String title;
    final String summary;
    final boolean isHoliday;
    final boolean isOtherEvent;

    public BirthdayEntry(boolean fullVersionOnly, String id, int rawResId, Language language, String title, String summary, boolean isHoliday, boolean isOtherEvent) {
        this.fullVersionOnly = fullVersionOnly;
        this.id = id;
        this.rawResId = rawResId;
        this.language = language;
        this.title = title;
        this.summary = summary;
        this.isHoliday = isHoliday;
        this.isOtherEvent = isOtherEvent;
    }

    /**
     * Pref key of the holidays page; AppUpdater writes the same "widget_" keys.
     */
    public String getHolidayKey() {
        // For an id such as en_history this gives widget_en_history.
        return "widget_" + id;
    }

    /**
     * Pref key of the pages list; AppUpdater writes the same "agenda_" keys.
     */
    public String getChapterKey() {
        // For id en_history this is agenda_en_history, the key ActPagerTest sets to add that set's
        // page to the pager.
        return "agenda_" + id;
    }
}
