/*
 * Checks how EventGenerator builds the upcoming list and how the parsers and formatters behind it
 * behave, with the default zone pinned to UTC. The list draws on enabled holiday sets, a user file
 * in the application folder, computed days, contacts and calendar rows. Tests set preferences
 * through pref and build expected dates relative to Utils.today with day. They compare dates as
 * unpadded year-month-day strings with ymd, so the results hold on any run date. Rows is a content
 * provider registered under the contacts and calendar authorities that answers every query with
 * fixed rows dated tomorrow.
 */
package com.galrator.birthday;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpcomingEventsTest {

    private Context c;
    /**
     * Holds the default zone from before setUp so that tearDown can restore it for later tests in
     * the same JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // Utils.daysBetween counts UTC day boundaries: pin the zone, not the machine's.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        c = App.getAppContext();
        Prefs.initDefaults(c);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Only Boolean and String values are handled; any other type reaches the String cast and
     * throws ClassCastException. commit writes synchronously, so the next generateEvents call
     * already sees the value.
     */
    private void pref(String key, Object value) {
        if (value instanceof Boolean) PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(key, (Boolean) value).commit();
        else PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, (String) value).commit();
    }

    /**
     * Returns a new Calendar offset days from Utils.today; add carries into month and year, so
     * offset 3 on December 30 gives January 2 of the next year.
     */
    private static Calendar day(int offset) {
        Calendar d = Utils.today();
        d.add(Calendar.DAY_OF_MONTH, offset);
        return d;
    }

    /**
     * Calendar months are 0-based, hence the +1. Fields are not zero-padded, so March 14, 1985
     * gives 1985-3-14, matching the literals in the assertions.
     */
    private static String ymd(Calendar d) {
        return d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH) + 1) + "-" + d.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The format receives the day, then the month: "%d.%d" gives 14.3 for March 14, and
     * "%2$02d-%1$02d" swaps and pads them to 03-14.
     */
    private static String dm(Calendar d, String format) {
        return String.format(format, d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.MONTH) + 1);
    }

    /**
     * Returns the first item whose title matches exactly; a missing title fails the test with that
     * title in the message instead of returning null.
     */
    private static BirthdayListItem find(List<BirthdayListItem> items, String title) {
        for (BirthdayListItem i : items) if (i.getTitle().equals(title)) return i;
        throw new AssertionError("missing " + title);
    }

    /**
     * calendarName identifies the source that produced each item; duplicates collapse in the set,
     * so only membership can be checked.
     */
    private static Set<String> sources(List<BirthdayListItem> items) {
        Set<String> names = new HashSet<String>();
        for (BirthdayListItem i : items) names.add(i.calendarName);
        return names;
    }

    @Test
    public void upcomingListJoinsSetUserFileAndComputedDays() throws Exception {
        pref("widget_en_usa", true);
        pref("widget_en_historyit", true); // full version only: stays out
        pref("fridays", true);
        pref("NumDaysToLookInUpcoming", "366");
        File dir = new File(Prefs.getApplicationFolder(c));
        dir.mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "family.txt")), "UTF-8");
        // The file starts with a byte order mark and a # line. It then holds a B entry three days
        // ahead with birth year 1990, a line that is not an event, and a ! entry dated yesterday
        // with year 0.
        w.write("\uFEFF# my people\n" + dm(day(3), "%d.%d") + ".1990,B Ivan\nnot an event\n" + dm(day(-1), "%d.%d") + ".0,! Gone\n");
        w.close();

        ArrayList<BirthdayListItem> items = EventGenerator.generateEvents(false);

        // The age in the title is the event's year minus 1990; with day(3) in 2026 the expected
        // title is Ivan (36).
        BirthdayListItem ivan = find(items, "Ivan (" + (day(3).get(Calendar.YEAR) - 1990) + ")");
        assertEquals("family.txt", ivan.calendarName);
        assertEquals(ymd(day(3)), ymd(ivan.getDate()));
        assertEquals(LegendType.BIRTHDAY, ivan.settings.specialDay);
        assertEquals(Prefs.getBirthdayColor(c), ivan.getColor(c));
        // Yesterday's entry is still listed, and, being past, it takes the disabled colour.
        BirthdayListItem gone = find(items, "Gone");
        assertEquals(ymd(day(-1)), ymd(gone.getDate()));
        assertEquals(Prefs.getDisabledColor(c), gone.getColor(c));
        for (String t : new String[]{"New Year's Day", "Mother's Day", "Memorial Day", "Independence Day",
                "Labor Day", "Halloween", "Thanksgiving Day", "Christmas Day"}) {
            assertEquals("USA holidays", find(items, t).calendarName);
        }
        assertFalse(sources(items).contains("History of IT"));

        // Day 256 of the year of day(-2) is the Programmers' Day date checked; it must be listed
        // exactly when it is not before day(-2), which is where the list starts.
        Calendar prog = day(-2);
        prog.set(Calendar.DAY_OF_YEAR, 256);
        boolean hasProg = false, hasFriday = false, friday = false;
        for (BirthdayListItem i : items) {
            hasProg |= i instanceof ProgrammersDayEvent && ymd(i.getDate()).equals(ymd(prog));
            hasFriday |= i instanceof Friday13Event;
        }
        assertEquals(!prog.before(day(-2)), hasProg);
        // Scans day(-2) through day(366) inclusive for a Friday the 13th; a Friday13Event must
        // appear exactly when such a day exists in that range.
        for (Calendar d = day(-2); !d.after(day(366)); d.add(Calendar.DAY_OF_MONTH, 1)) {
            friday |= d.get(Calendar.DAY_OF_MONTH) == 13 && d.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        }
        assertEquals(friday, hasFriday);
        // The whole list must be ordered by timeMillis, non-decreasing, so events at equal times
        // are allowed in either order.
        for (int k = 1; k < items.size(); k++) assertTrue(items.get(k - 1).timeMillis <= items.get(k).timeMillis);
    }

    @Test
    public void russianSetsBringTheirSharedSets() {
        pref("NumDaysToLookInUpcoming", "366");
        // The church set alone brings its Пасхальные source but not Общее; enabling the Russia set
        // adds both Праздники России and Общее.
        pref("widget_ru_church", true);
        Set<String> names = sources(EventGenerator.generateEvents(false));
        assertTrue(names.contains("Пасхальные") && !names.contains("Общее"));
        pref("widget_ru_russia", true);
        names = sources(EventGenerator.generateEvents(false));
        assertTrue(names.contains("Общее") && names.contains("Праздники России"));
    }

    @Test
    public void everyHolidaySetParsesWithoutErrorLines() {
        for (Language l : Language.values()) {
            for (BirthdayEntry e : HolidayRegistry.getHolidaysByLanguage(l)) {
                // Entries with rawResId 0 have no bundled file to parse and are skipped.
                if (e.rawResId == 0) continue;
                ArrayList<Integer> errors = new ArrayList<Integer>();
                ArrayList<ParsedEvent> events = new ArrayList<ParsedEvent>();
                // readRawResource hands parsed events to the HolidayCollector and collects the
                // numbers of unparsable lines in errors. A set passes only with no errors and at
                // least one event.
                FileStore.readRawResource(e.rawResId, new HolidayCollector(e, events), errors);
                assertTrue(e.id + " errors " + errors, errors.isEmpty() && !events.isEmpty());
            }
        }
    }

    /**
     * Answers with a MatrixCursor shaped by the projection p, so each row's values must follow the
     * column order the app asks for.
     */
    public static class Rows extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every row is dated tomorrow: t is that day's millis, and md is its month and day as
            // MM-dd, for example 03-14.
            long t = day(1).getTimeInMillis();
            String md = dm(day(1), "%2$02d-%1$02d");
            MatrixCursor rows = new MatrixCursor(p);
            if (uri.getAuthority().equals("com.android.contacts")) {
                // Contact rows use the platform's event types: 3 is a birthday with a full date,
                // and 1 is an anniversary with a year-less date. The third row's date cannot be
                // parsed, so only two contact items may result.
                rows.addRow(new Object[]{"1980-" + md, 3, "Anna", "k1", "5", null});
                rows.addRow(new Object[]{"--" + md, 1, "Bob", "k2", "6", null});
                rows.addRow(new Object[]{" null ", 3, "Nil", "k3", "7", null});
            } else if (uri.getPath().contains("calendars")) {
                rows.addRow(new Object[]{"3", "Work"});
            } else {
                // An all-day row (flag 1) whose title carries the birthday prefix is expected as
                // the birthday Петя. A timed row (flag 0), 9 h 5 min past midnight, is expected as
                // 09:05 Meeting.
                rows.addRow(new Object[]{"День рождения пользователя Петя", t, t, "1", "78"});
                rows.addRow(new Object[]{"Meeting", t + 9 * 3600000L + 5 * 60000L, t, "0", "77"});
            }
            return rows;
        }
    }

    @Test
    public void contactsAndCalendarsJoinColouredAndOrderedWithinTheDay() {
        pref("show_contacts", true);
        pref("show_calendar", true);
        Robolectric.buildContentProvider(Rows.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Rows.class).create("com.android.calendar");

        ArrayList<BirthdayListItem> items = new ArrayList<BirthdayListItem>();
        for (BirthdayListItem i : EventGenerator.generateEvents(false)) {
            if (i instanceof ContactBirthdayEvent || i instanceof CalendarEvent) items.add(i);
        }

        // Four items means two contacts plus two calendar events; the row with the unparsable date
        // is dropped.
        assertEquals(4, items.size());
        for (BirthdayListItem i : items) assertEquals(ymd(day(1)), ymd(i.getDate()));
        // Within the same day, the timed event comes first and the all-day birthday last, with the
        // two contacts between them.
        assertEquals("09:05 Meeting", items.get(0).getTitle());
        // Both contacts weigh the same, so their order is the HashMap's.
        assertEquals(new HashSet<String>(Arrays.asList("Anna (" + (day(1).get(Calendar.YEAR) - 1980) + ")", c.getString(R.string.anniversary) + " Bob")),
                new HashSet<String>(Arrays.asList(items.get(1).getTitle(), items.get(2).getTitle())));
        assertEquals("Петя", items.get(3).getTitle());
        assertEquals(Prefs.getCalendarColor(c), items.get(0).getColor(c));
        assertEquals(Prefs.getContactColor(c), items.get(1).getColor(c));
        assertEquals(LegendType.BIRTHDAY, items.get(3).settings.specialDay);
    }

    @Test
    public void parsedEventReadsDateFormsAndFlags() {
        // The form is day.month.year, a comma, flag letters, a space, then the title; b marks a
        // person and ! a memorial, and b also yields the birthday legend.
        ParsedEvent e = ParsedEvent.parse("14.3.1985,b! Ann Lee");
        assertEquals("Ann Lee", e.title);
        assertEquals("1985-3-14", ymd(e.getCalendarForYear(1985)));
        assertTrue(e.settings.isPerson && e.settings.isMemorial && !e.settings.singleYear);
        assertEquals(LegendType.BIRTHDAY, e.settings.specialDay);
        // Each case is B followed by the flags from position k on; for example, k=2 gives BFLMR
        // with FIRE expected, so the first legend letter after B decides the legend.
        String flags = "NHFLMR";
        LegendType[] legends = {LegendType.NEW_YEAR, LegendType.HALLOWEEN, LegendType.FIRE, LegendType.LOVE, LegendType.MAYDAY, LegendType.ROSE};
        for (int k = 0; k < flags.length(); k++) {
            assertEquals(legends[k], ParsedEvent.parse("1.1.0,B" + flags.substring(k) + " X").settings.specialDay);
        }
        // Flag 1 ties the event to its stated year only. A non-numeric year reads as 0 instead of
        // failing. A flag placed after a second comma does not set isPerson.
        e = ParsedEvent.parse("6.2.2027,1 Eclipse");
        assertTrue(e.settings.singleYear && e.settings.year == 2027);
        assertEquals(0, ParsedEvent.parse("1.1.abc X").settings.year);
        assertFalse(ParsedEvent.parse("1.1.0,1,B X").settings.isPerson);
        // Weekday and Easter rules also parse: the second Sunday of May 2027 is May 9, and Пасха+1
        // in 2024 is the day after May 5, so May 6.
        assertEquals("2027-5-9", ymd(ParsedEvent.parse("2SUN.5.0 Mother").getCalendarForYear(2027)));
        assertEquals("2024-5-6", ymd(ParsedEvent.parse("Пасха+1,! Monday").getCalendarForYear(2024)));
        // Each case must return null: no title, no year, day 32, month 13, day 0, a non-numeric
        // day, a non-numeric offset, and an unknown keyword.
        for (String bad : new String[]{"14.3.1985", "14.3 Ann", "32.1.0 X", "1.13.0 X", "0.1.0 X", "xx.1.0 X", "easter+x X", "today X"}) {
            assertNull(bad, ParsedEvent.parse(bad));
        }
    }

    @Test
    public void weekdayRulesCountFromEitherEndAndShift() {
        // Z and Y count from the month's end (the last and the second-last), a digit counts from
        // the start, and +n or -n shifts by days. In May 2027 the last Friday is the 28th, so YFRI
        // gives the 21st.
        String[][] cases = {{"ZMON", "5", "2027-5-31"}, {"YFRI", "5", "2027-5-21"}, {"1ПН+1", "1", "2027-1-5"},
                {"4сб-2", "11", "2027-11-25"}, {"1НД", "8", "2027-8-1"}, {"5WED", "6", "2027-6-30"}};
        for (String[] k : cases) {
            assertEquals(k[0], k[2], ymd(WeekdayRule.parse(new String[]{k[0], k[1], "0"}).getCalendarForYear(2027)));
        }
        // Rejected cases: a sixth occurrence, an unknown weekday, month 13, a non-numeric shift,
        // and a missing month field.
        for (String[] bad : new String[][]{{"6SUN", "5"}, {"1XYZ", "5"}, {"1SUN", "13"}, {"1SUN+a", "5"}, {"1SUN"}}) {
            assertNull(bad[0], WeekdayRule.parse(bad));
        }
    }

    @Test
    public void easterDatesOfBothChurches() {
        // Lower-case easter gives the Western date and пасха the Orthodox one, both with day
        // offsets; Western Easter 2008 fell on March 23, so easter-2 is the 21st.
        String[][] cases = {{"easter", "2024", "2024-3-31"}, {"easter", "2025", "2025-4-20"}, {"easter", "2038", "2038-4-25"},
                {"easter-2", "2008", "2008-3-21"}, {"пасха", "2024", "2024-5-5"}, {"пасха", "2023", "2023-4-16"},
                {"пасха-1", "2021", "2021-5-1"}, {"пасха+49", "2026", "2026-5-31"}};
        for (String[] k : cases) {
            assertEquals(k[0] + " " + k[1], k[2], ymd(EasterDate.parse(k[0]).getCalendarForYear(Integer.parseInt(k[1]))));
        }
        // Keywords are case-sensitive, so a capitalised Easter is not recognised.
        assertNull(EasterDate.parse("Easter"));
    }

    @Test
    public void parsedDateReadsContactDateForms() {
        // A noon timestamp on March 14, 1985 in UTC must read back as that day; the year-less
        // --MM-dd form gives year 0.
        Calendar noon = Utils.today();
        noon.set(1985, Calendar.MARCH, 14, 12, 0);
        String[][] cases = {{"--03-14", "0-3-14"}, {"1985-03-14", "1985-3-14"}, {"1985-03-14T00:00:00Z", "1985-3-14"},
                {"19850314", "1985-3-14"}, {"" + noon.getTimeInMillis(), "1985-3-14"}};
        for (String[] k : cases) {
            ParsedDate p = ParsedDate.parse(k[0]);
            assertEquals(k[0], k[1], p.year + "-" + p.month + "-" + p.day);
        }
        for (String bad : new String[]{null, "1985-13-01", "--03-00", "14.03.1985", "1985/03/14", "xx"}) {
            assertNull(bad, ParsedDate.parse(bad));
        }
        // toCalendar places a year-less date in the requested year.
        assertEquals("2027-3-14", ymd(ParsedDate.parse("--03-14").toCalendar(2027)));
    }

    @Test
    public void dateLabelAddsAgeZodiacBirthYearAndAnniversaryWord() {
        Calendar cal = Utils.today();
        cal.set(2026, Calendar.MARCH, 21);
        // On March 21, 2026, a 1990 birth year gives age 36. With zodiac and birth_year on, the
        // parentheses carry the age, the sign, and the year with its short suffix. The anniversary
        // flag puts the anniversary word in front, and year 0 leaves only the sign.
        assertEquals("Ann (36)", EventTextFormatter.buildDateLabel(c, "Ann", 1990, cal, false));
        pref("zodiac", true);
        pref("birth_year", true);
        String aries = c.getString(R.string.Zodiac_Aries);
        String info = " (36, " + aries + ", 1990" + c.getString(R.string.year_short) + ")";
        assertEquals("Ann" + info, EventTextFormatter.buildDateLabel(c, "Ann", 1990, cal, false));
        assertEquals(c.getString(R.string.anniversary) + " Ann" + info, EventTextFormatter.buildDateLabel(c, "Ann", 1990, cal, true));
        assertEquals("Ann (" + aries + ")", EventTextFormatter.buildDateLabel(c, "Ann", 0, cal, false));
    }

    /**
     * A ProgrammersDayEvent serves as a generic item; only its date and the person and memorial
     * flags vary between calls.
     */
    private BirthdayListItem item(int offset, boolean person, boolean memorial) {
        BirthdayListItem i = new ProgrammersDayEvent(c, day(offset), Utils.today());
        i.settings.isPerson = person;
        i.settings.isMemorial = memorial;
        return i;
    }

    @Test
    public void describeColoursByKindAndPastWins() {
        // A past date takes the disabled colour whatever the flags. Otherwise a person gets the
        // birthday colour, a non-person memorial the non-work colour, and an item with neither
        // flag the default colour.
        assertEquals(Prefs.getDisabledColor(c), item(-1, true, true).getColor(c));
        assertEquals(Prefs.getBirthdayColor(c), item(0, true, true).getColor(c));
        assertEquals(Prefs.getNonworkColor(c), item(0, false, true).getColor(c));
        assertEquals(Prefs.getDefaultColor(c), item(0, false, false).getColor(c));
    }

    @Test
    public void formatDateFollowsDisplayTypeUnlessTheDayHasAName() {
        pref("DisplayDateFormat", "MM/dd");
        BirthdayListItem five = item(5, false, false);
        String date = new java.text.SimpleDateFormat("MM/dd").format(day(5).getTime());
        String days = "5 " + c.getString(R.string.days);
        // DDMM and date show the DisplayDateFormat pattern and NDAYS the day count. The combined
        // types put the other value in parentheses, and an unknown type falls back to the count.
        String[][] types = {{"DDMM", date}, {"date", date}, {"NDAYS", days}, {"NDAYS_DDMM", days + " (" + date + ")"},
                {"DDMM_NDAYS", date + " (" + days + ")"}, {"other", days}};
        for (String[] t : types) {
            pref("DisplayType", t[0]);
            assertEquals(t[0], t[1], five.formatDate(c, false));
        }
        int[] names = {R.string.day_before_yesterday, R.string.yesterday, R.string.today, R.string.tomorrow};
        // Offsets -2 through +1 are shown as named days whatever the display type; index k maps to
        // offset k-2, so index 0 is the day before yesterday.
        for (int k = 0; k < names.length; k++) assertEquals(c.getString(names[k]), item(k - 2, false, false).formatDate(c, false));
        String weekday = new java.text.SimpleDateFormat("EEE", Locale.ENGLISH).format(day(5).getTime());
        // DisplayType is still other from the loop; passing true adds the English weekday after
        // the date inside the parentheses.
        assertEquals(days + " (" + date + ", " + weekday + ")", five.formatDate(c, true));
    }

    @Test
    public void filterUpcomingLeavesOutPastAndLaterThanTheWidgetDays() {
        // With 7 days to look, only offsets 0 and 6 stay, in input order. Past items and offset 7
        // fall outside, so the window runs from today through six days ahead.
        pref("NumDaysToLook", "7");
        ArrayList<BirthdayListItem> items = new ArrayList<BirthdayListItem>();
        for (int offset : new int[]{-2, -1, 0, 6, 7}) items.add(item(offset, false, false));
        ArrayList<BirthdayListItem> kept = EventGenerator.filterUpcoming(c, items);
        assertEquals(Arrays.asList(items.get(2), items.get(3)), kept);
    }
}
