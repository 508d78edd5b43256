/*
 * Drives the preference screens of ActPreferences under Robolectric. page() starts the activity on
 * one header's fragment and keeps that activity in the shared static act, so later steps of the
 * same test can reach its dialogs and started intents. Listeners are called directly through
 * change() and click() rather than through views. The tests then read back summaries, enabled
 * states, stored preferences, scheduled alarms and launched activities. Tests that need calendars
 * register the Calendars provider before opening a page, since the page reads the calendar list
 * while it is built.
 */
package com.galrator.birthday;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Bundle;
import android.preference.*;
import android.text.Spanned;
import android.text.style.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActPreferencesTest {
    /**
     * Set by every page() call and read afterwards by the test that made it, so it holds the most
     * recently opened activity.
     */
    static ActPreferences act;

    /** Opens one header's page, as a tap on that header does. */
    static PreferenceScreen page(int keyRes) {
        Bundle args = new Bundle();
        // The page to show is passed as the header key's text, not its resource id, under
        // "pref-resource" in the fragment's arguments.
        args.putString("pref-resource", App.getAppContext().getString(keyRes));
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ActPreferencesFrg.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
        act = Robolectric.buildActivity(ActPreferences.class, intent).setup().get();
        // setup() has already run the fragment transaction, so the first fragment held by the
        // manager is the requested page.
        return ((PreferenceFragment) act.getFragmentManager().getFragments().get(0)).getPreferenceScreen();
    }

    /**
     * Calls the change listener straight away and returns its own verdict; Preference's own
     * storing step is bypassed, so tests that need the new state kept set it themselves.
     */
    static boolean change(Preference p, Object v) { return p.getOnPreferenceChangeListener().onPreferenceChange(p, v); }
    static void click(Preference p) { p.getOnPreferenceClickListener().onPreferenceClick(p); }

    /**
     * Titles of the direct PreferenceCategory children, in screen order; other preferences are
     * skipped and nested groups are not searched.
     */
    static List<String> categories(PreferenceGroup g) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < g.getPreferenceCount(); i++)
            if (g.getPreference(i) instanceof PreferenceCategory) r.add(g.getPreference(i).getTitle().toString());
        return r;
    }

    /**
     * Answers every query with the same two calendars, ids 3 and 5, whatever the URI or selection.
     * It is registered under the calendar authority only by the test that needs it, and its write
     * methods do nothing.
     */
    public static class Calendars extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "name"});
            c.addRow(new Object[]{"3", "Work"}); c.addRow(new Object[]{"5", "Home"}); return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void headersEndWithDownloadFullVersion() {
        // Built without the fragment extras, so it shows the header list instead of a page.
        ActPreferences a = Robolectric.buildActivity(ActPreferences.class).setup().get();
        int[] keys = {R.string.key_prefs_holidays, R.string.key_prefs_other_events, R.string.key_prefs_pages,
                R.string.key_prefs_preferences, R.string.key_prefs_design, R.string.key_prefs_about, R.string.download_full_version};
        PreferenceActivity.Header last = null;
        // Exactly seven headers are expected; an extra or missing header fails here, before any
        // title is compared.
        assertEquals(keys.length, a.getListAdapter().getCount());
        for (int i = 0; i < keys.length; i++) {
            last = (PreferenceActivity.Header) a.getListAdapter().getItem(i);
            assertEquals(a.getString(keys[i]), last.getTitle(a.getResources()));
        }
        // After the loop, last holds the seventh header, whose intent carries the full version's
        // package id.
        assertEquals("market://details?id=com.galrator.birthday_full", last.intent.getDataString());
    }

    @Test
    public void holidaySetsGroupedWithFlagsAndFullVersionSetsLocked() {
        PreferenceScreen s = page(R.string.key_prefs_holidays);
        assertEquals("English", categories(s).get(0));
        assertNotNull(s.findPreference("widget_en_usa").getIcon());
        CheckBoxPreference it = (CheckBoxPreference) s.findPreference("widget_en_historyit");
        // A set reserved for the full version is disabled, unchecked and says so in its summary;
        // joining the three values into one string makes a failure show all of them at once.
        assertEquals("false false " + act.getString(R.string.avail_in_full_version), it.isEnabled() + " " + it.isChecked() + " " + it.getSummary());
    }

    @Test
    @Config(qualifiers = "uk")
    public void currentLanguageFirstAndEmptyLanguagesSkipped() {
        // With Ukrainian qualifiers the current language leads. On the pages screen only English
        // and Russian remain, so languages without entries on a screen get no category there.
        assertEquals(Arrays.asList("Українська", "English", "Русский", "Čeština"), categories(page(R.string.key_prefs_holidays)));
        assertEquals(Arrays.asList("English", "Русский"), categories(page(R.string.key_prefs_pages)));
    }

    @Test
    public void calendarsListedAndEnabledOnlyWithShowCalendar() {
        // Registering before page() matters, because the calendar list is read while the page is
        // built.
        Robolectric.buildContentProvider(Calendars.class).create("com.android.calendar");
        // Only calendar 5 is stored as off. Calendar 3 has no stored value and still shows
        // checked, so unset calendars count as on.
        Prefs.setBoolean(App.getAppContext(), "calendarId_5", false);
        PreferenceScreen s = page(R.string.key_prefs_other_events);
        PreferenceGroup calendars = (PreferenceGroup) s.findPreference("choose_calendars");
        assertEquals(2, calendars.getPreferenceCount());
        assertTrue(((CheckBoxPreference) calendars.findPreference("calendarId_3")).isChecked());
        assertFalse(((CheckBoxPreference) calendars.findPreference("calendarId_5")).isChecked());
        // The calendar group stays greyed out while show_calendar is off and follows it once the
        // listener gets true.
        assertFalse(calendars.isEnabled());
        change(s.findPreference("show_calendar"), true);
        assertTrue(calendars.isEnabled());
    }

    @Test
    public void withoutCalendarsTheirEntryIsRemovedAndShowCalendarStillWorks() {
        PreferenceScreen s = page(R.string.key_prefs_other_events);
        // No provider is registered here, so the empty choice is dropped from the screen rather
        // than shown disabled; the show_calendar listener must still accept the change.
        assertNull(s.findPreference("choose_calendars"));
        assertTrue(change(s.findPreference("show_calendar"), true));
    }

    @Test
    public void listAndTextSummariesFollowTheValue() {
        // Stored before the page opens, so the first summary has to come from the saved value.
        Prefs.setString(App.getAppContext(), "DisplayType", "DDMM_NDAYS");
        PreferenceScreen s = page(R.string.key_prefs_preferences);
        String[] labels = act.getResources().getStringArray(R.array.display_types);
        Preference list = s.findPreference("DisplayType");
        // The saved DDMM_NDAYS shows labels[3]; after the change, NDAYS shows labels[1].
        assertEquals(labels[3], list.getSummary());
        change(list, "NDAYS");
        assertEquals(labels[1], list.getSummary());
        // A value outside the list leaves the previous label in place instead of blanking the
        // summary.
        change(list, "no such value");
        assertEquals(labels[1], list.getSummary());
        Preference days = s.findPreference("NumDaysToLook");
        assertEquals("7", days.getSummary());
        // An empty days text is shown as 0, while the default before it reads 7.
        change(days, "");
        assertEquals("0", days.getSummary());
    }

    @Test
    public void notificationTimeFollowsCheckboxStoresHHmmAndReschedules() {
        PreferenceScreen s = page(R.string.key_prefs_preferences);
        CheckBoxPreference notify = (CheckBoxPreference) s.findPreference("birthdays_notify");
        Preference time = s.findPreference("notify_time");
        assertFalse(time.isEnabled());
        change(notify, true);
        // The listener alone does not check the box, so it is set by hand to match what a tap
        // would leave.
        notify.setChecked(true);
        assertTrue(time.isEnabled());
        click(time);
        // The click opens a picker that the activity keeps in time_picker_dialog; confirming the
        // picker stores the time.
        TimePickerDialog picker = act.time_picker_dialog;
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Hours and minutes are zero-padded: 9 and 5 become 09:05, both in storage and in the
        // summary.
        assertEquals("09:05 09:05", Prefs.getNotificationTime(act) + " " + time.getSummary());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
        // Compared in minutes of the day, 9 * 60 + 5 = 545, so only the alarm's time matters and
        // not its date.
        assertEquals(9 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        change(notify, false);
        assertFalse(time.isEnabled());
    }

    @Test
    public void colourChoiceIsStoredAndShown() {
        PreferenceScreen s = page(R.string.key_prefs_design);
        click(s.findPreference("color_contact"));
        // Picks the fourth colour in the list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("#AAFFFF", Prefs.getContactColor(act));
        Spanned summary = (Spanned) s.findPreference("color_contact").getSummary();
        // The summary is coloured with the stored hex plus full alpha: #AAFFFF is drawn as
        // 0xFFAAFFFF.
        assertEquals(0xFFAAFFFF, summary.getSpans(0, summary.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void widgetColourPickerStoresTheSliderColour() {
        click(page(R.string.key_prefs_design).findPreference("color_widget"));
        ColorPickerDialog d = (ColorPickerDialog) act.second_dialog;
        // The alpha slider starts at 0 while the colour reads #FF000000, so the slider counts
        // transparency and the stored alpha is 255 minus its progress.
        assertEquals(0, ((SeekBar) d.findViewById(R.id.colorAlpha)).getProgress());
        assertEquals("#FF000000", d.formatHexColor());
        ((SeekBar) d.findViewById(R.id.colorR)).setProgress(255);
        ((SeekBar) d.findViewById(R.id.colorB)).setProgress(16);
        ((SeekBar) d.findViewById(R.id.colorAlpha)).setProgress(55);
        // R 255 gives FF, G stays 00, B 16 gives 10, and alpha 55 gives 255 - 55 = 200, which is
        // C8. OK therefore writes #C8FF0010 and closes the dialog.
        d.findViewById(R.id.btnColorOk).performClick();
        assertEquals("#C8FF0010", PreferenceManager.getDefaultSharedPreferences(act).getString("color_widget", null));
        assertFalse(d.isShowing());
    }

    @Test
    public void aboutShowsLiteVersionAndOpensTheLinks() {
        PreferenceScreen s = page(R.string.key_prefs_about);
        // The title joins the version label, the app version and LITE with single spaces.
        assertEquals(act.getString(R.string.version) + " " + Utils.getAppVersion(act) + " LITE", s.findPreference("version").getTitle());
        click(s.findPreference("email"));
        // Only the scheme is checked, so the address and subject can change without failing this
        // test.
        assertEquals("mailto", shadowOf(act.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void chosenFolderBecomesApplicationFolderAndSummary() {
        // Three folders sit beside the application folder, and their mixed-case names check the
        // order: A, b, DarkBirthday, with case ignored.
        File root = android.os.Environment.getExternalStorageDirectory();
        new File(root, "b").mkdirs();
        new File(root, "A/sub").mkdirs();
        new File(root, "DarkBirthday").mkdirs();
        PreferenceScreen s = page(R.string.key_prefs_preferences);
        click(s.findPreference("folder_chooser"));
        // The chooser is started for a result; this same intent is later handed back together with
        // the chooser's result.
        Intent started = shadowOf(act).getNextStartedActivity();
        ActFolderChooser chooser = Robolectric.buildActivity(ActFolderChooser.class, started).setup().get();
        ListView lv = (ListView) chooser.findViewById(R.id.list); // starts above the application folder
        assertEquals(Arrays.asList("A", "b", "DarkBirthday"), names(chooser));
        // Row 0 is A, and entering it lists the parent link first and then sub.
        lv.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("..", "sub"), names(chooser));
        // Row 0 is now the parent link, which returns to the first listing.
        lv.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("A", "b", "DarkBirthday"), names(chooser));
        // A long press picks row 0, A, as the folder and sets the chooser's result instead of
        // entering it.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // The chooser's result code and intent are delivered to the preferences activity as if the
        // chooser had finished.
        shadowOf(act).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String a = new File(root, "A").getAbsolutePath();
        assertEquals(a, Prefs.getApplicationFolder(act));
        assertEquals(a, s.findPreference("folder_chooser").getSummary());
    }

    /**
     * Folder names in the chooser adapter's order, including the parent entry when present.
     */
    private static List<String> names(ActFolderChooser chooser) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < chooser.adapter.getCount(); i++) r.add(chooser.adapter.getFolder(i).getName());
        return r;
    }

    @Test
    public void instructionsShowTheTemplateWithColouredBoldExamples() throws Exception {
        click(page(R.string.key_prefs_preferences).findPreference("instruction"));
        // ActInstruction is built from the very intent that the click sent.
        ActInstruction a = Robolectric.buildActivity(ActInstruction.class, shadowOf(act).getNextStartedActivity()).setup().get();
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.tv_instruction)).getText();
        // The raw template is read as UTF-8, and its first trimmed line must open the shown text.
        String first = new BufferedReader(new InputStreamReader(a.getResources().openRawResource(R.raw.template), "UTF-8")).readLine();
        assertTrue(text.toString().startsWith(first.trim()));
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        // Looks for a colour span inside the first bold span's range; the bold examples must carry
        // the year colour.
        ForegroundColorSpan colour = text.getSpans(text.getSpanStart(bold), text.getSpanEnd(bold), ForegroundColorSpan.class)[0];
        assertEquals(android.graphics.Color.parseColor(a.getString(R.string.color_year)), colour.getForegroundColor());
    }
}
