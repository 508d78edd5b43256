/*
 * Robolectric tests of the main pager screen: which pages it builds from the agenda_ preferences,
 * what each page shows once loaded, the item dialogs and the screens their choices start, and when
 * pages reload. Every page loads through an AsyncTask, and the executor override in holdLoads
 * keeps those tasks queued, so a test can check the stand-by state first and then call load to
 * finish them. User files, a stub content provider and preferences supply the events.
 */
package com.galrator.birthday;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActPagerTest {

    private Context context;
    /** Holds the pages' AsyncTasks until the test lets them run. */
    private final PausedExecutorService loader = new PausedExecutorService();
    private ActivityController<ActPager> controller;

    @Before
    public void holdLoads() {
        context = App.getAppContext();
        // Replacing the AsyncTask executor queues every LoadTask instead of running it, so
        // hasQueuedTasks shows whether a reload was started.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        // A static field keeps its value from one test to the next, so it is cleared before each.
        ActPager.refreshPending = false;
    }

    @After
    public void stopLoader() {
        // Drops any queued work a test left unrun.
        loader.shutdownNow();
    }

    private ActPager start() {
        controller = Robolectric.buildActivity(ActPager.class).setup();
        return controller.get();
    }

    private void load() {
        // runAll runs the queued background work; idling the main looper then delivers each
        // onPostExecute, which sets the adapters.
        loader.runAll();
        ShadowLooper.idleMainLooper();
    }

    private static ListView list(ActPager activity, int page) {
        // getView is null for a page whose view was never created, so this is only called on built
        // pages.
        return (ListView) activity.pagerAdapter.getPage(page).getView().findViewById(R.id.lv_journal);
    }

    private static String standby(ActPager activity, int page) {
        return ((TextView) activity.pagerAdapter.getPage(page).getView().findViewById(R.id.tv_standby)).getText().toString();
    }

    private List<String> tabs(ActPager activity) {
        // The indicator's first child holds one TextView per tab, in page order.
        ViewGroup layout = (ViewGroup) ((TabPageIndicator) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) titles.add(((TextView) layout.getChildAt(i)).getText().toString());
        return titles;
    }

    private static String clipboard(Context c) {
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static AlertDialog tap(ListView list, int position) {
        // Idling lets anything the click posted run before the latest dialog is read.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> labels(AlertDialog dialog) {
        List<String> labels = new ArrayList<String>();
        // getItems gives a list dialog's labels in display order, which the tests compare with
        // string lists.
        for (CharSequence s : shadowOf(dialog).getItems()) labels.add(s.toString());
        return labels;
    }

    @Test
    public void opensOnTodayWithUpcomingAndEnabledSetPages() {
        // These keys are agenda_ plus a set id, the form BirthdayEntry.getChapterKey builds, so
        // each turns that set's page on.
        Prefs.setBoolean(context, "agenda_en_history", true);
        Prefs.setBoolean(context, "agenda_ru_dayinhistory", true);
        ActPager activity = start();
        // The action bar title is today's date as Utils.formatToday formats it.
        assertEquals(Utils.formatToday(activity), activity.getActionBar().getTitle().toString());
        // Upcoming always comes first, followed by the enabled sets.
        assertEquals(Arrays.asList(activity.getString(R.string.upcoming), "Day in history", "День в истории"), tabs(activity));

        // The stand-by text is one of three messages, and the same one appears on every page.
        String waiting = standby(activity, 0);
        assertTrue(Arrays.asList(activity.getString(R.string.please_stand_by_1), activity.getString(R.string.please_stand_by_2),
                activity.getString(R.string.please_stand_by_3)).contains(waiting));
        assertEquals(waiting, standby(activity, 1));
        // Loads are held, so the page already has a view but no adapter yet.
        assertNull(list(activity, 1).getAdapter());

        // Moving to the last page makes the pager build its view, so both set pages have lists to
        // check.
        activity.pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        load();
        for (int page = 1; page <= 2; page++) {
            // Each set page must show exactly what collectFor gives for its entry, in the same
            // order.
            List<HistoryEvent> expected = EventGenerator.collectFor(activity.pagerAdapter.getPage(page).getRouterItem());
            ListAdapter shown = list(activity, page).getAdapter();
            assertEquals(expected.size(), shown.getCount());
            for (int i = 0; i < shown.getCount(); i++) assertEquals(expected.get(i).getText(), ((HistoryEvent) shown.getItem(i)).getText());
            // After loading, the empty view's text turns to no_events.
            assertEquals(activity.getString(R.string.no_events), standby(activity, page));
        }
    }

    private void writeUserFile(String text) throws Exception {
        File folder = new File(Prefs.getApplicationFolder(context));
        folder.mkdirs();
        Calendar today = Utils.today();
        FileOutputStream out = new FileOutputStream(new File(folder, "friends.txt"));
        // Calendar months are 0-based, hence the +1; on 5 March this writes 5.3.0 followed by the
        // text, a line dated today.
        out.write((today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + ".0 " + text + "\n").getBytes("UTF-8"));
        out.close();
    }

    private static int find(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Position is looked up by title, so the test does not depend on where the item sorts
            // among other events.
            if (((BirthdayListItem) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void tappedUpcomingItemCopiesItsText() throws Exception {
        writeUserFile("Team party");
        ActPager activity = start();
        load();
        ListView upcoming = list(activity, 0);
        // A user-file item offers search, copy and add to calendar, in that order.
        AlertDialog dialog = tap(upcoming, find(upcoming, "Team party"));
        assertEquals(Arrays.asList(activity.getString(R.string.search_in_google), activity.getString(R.string.copy),
                activity.getString(R.string.add_to_calendar)), labels(dialog));
        // The custom title names the source file, taken from the calendarName that
        // BirthdayFileManager.loadBirthdays sets.
        assertEquals("friends.txt", ((TextView) shadowOf(dialog).getCustomTitleView().findViewById(R.id.tv_source)).getText().toString());
        // Item 1 is copy, and the clipboard receives the item's title alone.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Team party", clipboard(activity));
    }

    @Test
    public void tappedHistoryEntryOffersSearchAndCopy() {
        Prefs.setBoolean(context, "agenda_en_history", true);
        ActPager activity = start();
        load();
        Calendar today = Utils.today();
        // The line is dated today with year 1903; search and copy below expect only the text after
        // the date.
        HistoryEvent fact = HistoryEvent.parseDate(today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + ".1903 First flight & more", today);
        ListView page = list(activity, 1);
        // Setting a RouterAdapter by hand gives the set page a known item regardless of the set's
        // own content.
        page.setAdapter(new RouterAdapter(activity, Arrays.asList(fact)));
        AlertDialog dialog = tap(page, 0);
        // A set page's item offers only search and copy, with no add to calendar.
        assertEquals(Arrays.asList(activity.getString(R.string.search_in_google), activity.getString(R.string.copy)), labels(dialog));
        shadowOf(dialog).clickOnItem(0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // getQueryParameter decodes the query, so the & stays part of the searched text instead of
        // splitting it.
        assertEquals("First flight & more", search.getData().getQueryParameter("q"));
        // A fresh tap gives a new dialog for the copy choice.
        shadowOf(tap(page, 0)).clickOnItem(1);
        assertEquals("First flight & more", clipboard(activity));
    }

    @Test
    public void upcomingSearchAndAddToCalendarStartTheirScreens() throws Exception {
        writeUserFile("Team party");
        ActPager activity = start();
        load();
        ListView upcoming = list(activity, 0);
        int position = find(upcoming, "Team party");
        shadowOf(tap(upcoming, position)).clickOnItem(0);
        // Item 0 is search, and its query is the item's title.
        assertEquals("Team party", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("q"));
        shadowOf(tap(upcoming, position)).clickOnItem(2);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Team party", add.getStringExtra("title"));
        // The start time must be 9:00 UTC of today, within one second.
        assertEquals(Utils.atNineAmUtc(Utils.today()).getTimeInMillis(), add.getLongExtra("beginTime", 0), 1000);
    }

    @Test
    public void refreshReloadsEveryPageAlsoUnbuiltAndRestoredOnes() {
        Prefs.setBoolean(context, "agenda_en_history", true);
        Prefs.setBoolean(context, "agenda_ru_names", true);
        Prefs.setBoolean(context, "agenda_ru_dayinhistory", true);
        ActPager activity = start();
        // Upcoming plus three enabled sets.
        assertEquals(4, tabs(activity).size());
        load();
        assertNotNull(list(activity, 1).getAdapter());
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Refresh clears the adapter of every page that has a view; page 3 was never built, since
        // the pager only creates pages near the current one, so reload skips it.
        assertNull(list(activity, 0).getAdapter());
        assertNull(list(activity, 1).getAdapter());
        assertNull(activity.pagerAdapter.getPage(3).getView());
        load();
        assertNotNull(list(activity, 0).getAdapter());
        assertNotNull(list(activity, 1).getAdapter());

        activity = controller.recreate().get();  // restored fragments replace the adapter's new ones
        load();
        // After recreation the pager must hand out the restored fragments: refresh still clears
        // page 1 and queues a load for it.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertNull(list(activity, 1).getAdapter());
        assertTrue(loader.hasQueuedTasks());
    }

    @Test
    public void returningReloadsOnlyAfterSettingsOrADayChange() {
        ActPager activity = start();
        load();
        // A plain pause and resume with nothing changed starts no load.
        controller.pause().resume();
        assertFalse(loader.hasQueuedTasks());

        // Opening settings marks the pager for a reload, so the next resume queues loads.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(ActPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertTrue(loader.hasQueuedTasks());
        load();
        // The reload happens once; a second return queues nothing.
        controller.pause().resume();
        assertFalse(loader.hasQueuedTasks());

        // Forcing the private lastState to 0 makes resume see a changed state, the day-change case
        // the test name refers to, so it reloads.
        ReflectionHelpers.setField(activity, "lastState", 0);
        controller.pause().resume();
        assertTrue(loader.hasQueuedTasks());
        load();
        controller.pause().resume();
        assertFalse(loader.hasQueuedTasks());
    }

    @Test
    public void calendarMenuOpensACalendarAppOrSaysNoneCanBeLaunched() {
        ActPager activity = start();
        // No activity can handle the calendar launch yet, so a toast reports it and nothing
        // starts.
        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unable_to_launch_calendar), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName calendar = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(calendar);
        // Cleared first, so the assertion below shows that the click itself sets the flag.
        ActPager.refreshPending = false;
        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        assertEquals(calendar, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(ActPager.refreshPending);
    }

    /** Calendar and contacts provider: one row for any query, its columns named by the projection. */
    public static class OneRowProvider extends ContentProvider {
        /**
         * Static, so the test fills it before the provider instances exist, and both authorities
         * answer from the same row.
         */
        static final Map<String, Object> row = new HashMap<String, Object>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the projection, so any query gets exactly the
            // columns it asked for; a column the map lacks holds null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored; these tests only query.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static int findType(ListView list, Class<?> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the first item of that class, independent of sort order.
            if (type.isInstance(list.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(type + " not listed");
    }

    @Test
    public void calendarAndContactItemsOpenTheirOwnScreens() {
        Calendar noon = Utils.today();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // One row serves both providers, so it carries calendar and contact columns together: an
        // all-day event at today's noon lasting one hour with event_id 42, and a contact named Ann
        // whose start date is today's month and day in --MM-DD form.
        Object[][] values = {{"_id", "1"}, {"name", "Work"}, {"title", "Meeting"}, {"begin", noon.getTimeInMillis()},
                {"end", noon.getTimeInMillis() + 3600000L}, {"allDay", "1"}, {"event_id", "42"},
                {ContactsContract.CommonDataKinds.Event.START_DATE, String.format("--%02d-%02d", noon.get(Calendar.MONTH) + 1, noon.get(Calendar.DAY_OF_MONTH))},
                {ContactsContract.CommonDataKinds.Event.TYPE, 3}, {ContactsContract.Contacts.DISPLAY_NAME, "Ann"},
                {ContactsContract.Contacts.LOOKUP_KEY, "ann-key"}};
        for (Object[] v : values) OneRowProvider.row.put((String) v[0], v[1]);
        // The same provider class answers both the calendar and the contacts authority.
        Robolectric.buildContentProvider(OneRowProvider.class).create("com.android.calendar");
        Robolectric.buildContentProvider(OneRowProvider.class).create(ContactsContract.AUTHORITY);
        // Both preferences are switched on so the upcoming list includes calendar and contact
        // items.
        Prefs.setBoolean(context, "show_calendar", true);
        Prefs.setBoolean(context, "show_contacts", true);
        ActPager activity = start();
        load();
        ListView upcoming = list(activity, 0);

        AlertDialog dialog = tap(upcoming, findType(upcoming, CalendarEvent.class));
        // A calendar item offers open, search and copy, with no add to calendar.
        assertEquals(Arrays.asList(activity.getString(R.string.open_in_calendar), activity.getString(R.string.search_in_google),
                activity.getString(R.string.copy)), labels(dialog));
        shadowOf(dialog).clickOnItem(0);
        // Open builds the event Uri from the row's event_id, 42.
        assertEquals("content://com.android.calendar/events/42", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the calendar event also sets refreshPending.
        assertTrue(ActPager.refreshPending);

        dialog = tap(upcoming, findType(upcoming, ContactBirthdayEvent.class));
        // A contact item's dialog title is the contact's display name.
        assertEquals("Ann", ((TextView) shadowOf(dialog).getCustomTitleView().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(Arrays.asList(activity.getString(R.string.open_contact_profile), activity.getString(R.string.search_in_google),
                activity.getString(R.string.copy), activity.getString(R.string.add_to_calendar)), labels(dialog));
        shadowOf(dialog).clickOnItem(0);
        // Open reaches the contact through its lookup key appended to CONTENT_LOOKUP_URI.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "ann-key"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
