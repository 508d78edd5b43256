/*
 * Exercises the widgets and the event engine behind them. place() lets Robolectric's widget
 * manager create both widget sizes, which makes the app write any missing user files and request
 * the Generator service. runGenerator() then runs that request and waits on Generator.busy until
 * the redraw is done. The remaining tests call the parsers, the date-label formatter and the
 * EventsUnique calculators directly, and compare compact strings built by ymd() and days(). Each
 * test gets its own application folder, so files written by one test are never seen by the next.
 */
package com.galrator.birthday;

import android.appwidget.AppWidgetManager;
import android.content.*;
import android.database.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The DarkBirthday widgets, the Generator behind them and the rules of the events it collects. */
@RunWith(RobolectricTestRunner.class)
public class DarkBirthdayTest {
	Context ctx = App.getAppContext();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
	int small, big;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted, and a folder named after System.nanoTime() gives each test an
		// empty place of its own.
		Settings.setApplicationFolder(ctx, new File(Environment.getExternalStorageDirectory(), "DB" + System.nanoTime()).getPath());
	}

	/** Places both widgets: the widget manager enables and updates their providers. */
	void place() {
		small = widgets.createWidget(DarkBirthday_4x1.class, R.layout.main_small);
		big = widgets.createWidget(DarkBirthday_4x2.class, R.layout.main_big);
	}

	static void write(Context ctx, int nameRes, String text) throws Exception {
		File f = new File(Utils.getFullFilename(ctx, nameRes));
		f.getParentFile().mkdirs();
		// User files are written in windows-1251, the same charset the reads in these tests use.
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes("windows-1251")); }
	}

	static Calendar at(int plus) {
		Calendar c = Utils.today();
		c.add(Calendar.DATE, plus);
		return c;
	}

	/** "D.M" of today plus the given days, as the user files write it. */
	static String day(int plus) {
		// Day and month are not zero-padded, so 5 January gives 5.1.
		return at(plus).get(Calendar.DAY_OF_MONTH) + "." + (at(plus).get(Calendar.MONTH) + 1);
	}

	/** Runs the Generator for the start request the app made and waits for its redraw. */
	static void runGenerator() throws Exception {
		// Takes the start request that placing or a broadcast made; a failure here means no
		// Generator start was requested.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Generator.class.getName(), request.getComponent().getClassName());
		Robolectric.buildService(Generator.class, request).create().startCommand(0, 1);
		// Polls for at most 500 × 20 ms, about ten seconds, idling the main looper each round so
		// work posted back from the Generator can run and clear busy.
		for (int i = 0; i < 500 && Generator.busy; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle delivers anything posted during the last round, before busy is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(Generator.busy);
	}

	/** The files this process holds open, as /proc/self/fd links them. */
	static String openFiles() throws IOException {
		String s = "";
		for (File fd : new File("/proc/self/fd").listFiles())
			try { s += Files.readSymbolicLink(fd.toPath()) + "\n"; } catch (IOException gone) { }
		return s;
	}

	TextView view(int id) {
		return widgets.getViewFor(id).findViewById(R.id.widget_textview);
	}

	int lines(int id) {
		// Counts the widget's text lines by newline; the line-limit test compares these counts.
		return view(id).getText().toString().split("\n").length;
	}

	@Test
	public void placingCreatesMissingFilesAndGeneratorRedrawsBothWidgets() throws Exception {
		write(ctx, R.string.FILENAME_BIRTHDAYS, "# mine\r\n" + day(1) + ".0 Ivan Petrov\r\n");
		place();
		// Once the widgets are placed, the look-ahead defaults to 7 days.
		assertEquals("7", Settings.getDaysToLookString(ctx));
		String first = "";
		for (int f : new int[]{R.string.FILENAME_BIRTHDAYS, R.string.FILENAME_HOLIDAYS, R.string.FILENAME_FLOATING}) {
			// Reads each file back and keeps its first three characters: the birthday file keeps
			// the user's own header, while the created holiday and floating files begin with their
			// shipped header.
			first += FileReader.readFile(ctx, Utils.getFullFilename(ctx, f), "windows-1251").get(0).substring(0, 3) + "|";
			// After placing, none of the three files may still be held open by the process.
			assertFalse(openFiles().contains(new File(Utils.getFullFilename(ctx, f)).getCanonicalPath()));
		}
		assertEquals("# m|# П|# П|", first);
		runGenerator();
		String line = new SimpleDateFormat("dd.MM").format(at(1).getTime()) + " Ivan Petrov";
		// The generated line is the date as zero-padded dd.MM followed by the name, and both
		// widget sizes must show it.
		assertTrue(view(small).getText().toString().contains(line) && view(big).getText().toString().contains(line));
		view(small).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UpcomingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(DarkBirthday.ACTION_UPCOMING_ACTIVITY, opened.getAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lineLimitsFollowThemeAndFontSize() throws Exception {
		Settings.setShowFridays13(ctx, false);
		Settings.setDaysToLook(ctx, "30");
		String file = "";
		// Thirteen birthdays, from yesterday to eleven days ahead, give more lines than either
		// widget shows.
		for (int d = -1; d < 12; d++) file += day(d) + ".0 P" + d + "\r\n";
		write(ctx, R.string.FILENAME_BIRTHDAYS, file);
		place();
		// Placing already queued starts; clearing them makes runGenerator take the request from
		// the date-change broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		new DarkBirthday_4x2().onReceive(ctx, new Intent(Intent.ACTION_DATE_CHANGED));
		runGenerator();
		// With the default look, the small widget fits 5 lines and the big one 9.
		assertEquals(5, lines(small));
		assertEquals(9, lines(big));
		assertTrue(view(small).getText().toString().startsWith(new SimpleDateFormat("dd.MM").format(at(0).getTime()) + " P0 "));
		// Yesterday's entry is kept in the cached listing, greyed with #999999, although the small
		// widget starts at today.
		assertTrue(Generator.getCachedUpcoming(ctx).contains("<font color='#999999'>P-1"));

		Settings.setTheme(ctx, "Custom");
		Settings.setFontSizeSmall(ctx, 18);
		Settings.setFontSizeLarge(ctx, 20);
		Settings.setBGColor(ctx, 0xFF102030);
		// A media-mounted broadcast to the other widget size also requests a redraw.
		new DarkBirthday_4x1().onReceive(ctx, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		runGenerator();
		// The larger fonts cut the line counts to 4 and 7.
		assertEquals(4, lines(small));
		assertEquals(7, lines(big));
		// 18 sp is turned into pixels through scaledDensity and compared within 0.1.
		assertEquals(18 * ctx.getResources().getDisplayMetrics().scaledDensity, view(small).getTextSize(), 0.1);
		ImageView bg = widgets.getViewFor(big).findViewById(R.id.imageBackground);
		// Native graphics make the drawn bitmap real, so its first pixel must be the background
		// colour.
		assertEquals(0xFF102030, ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(0, 0));
	}

	static String ymd(Calendar c) {
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	String days(List<Event> events) {
		String s = "";
		// Gives one entry per event: the date, ! for a day off, then the description when present,
		// each ended by a semicolon and a space.
		for (Event e : events) s += ymd(e.cal) + (e.nonwork ? "!" : "") + (e.description == null ? "" : " " + e.description) + "; ";
		return s;
	}

	/** "B|H|F year line" gives the date, "!" for a day off and the text, or else the parse result. */
	String parse(String spec) {
		ParseableEvents e = spec.startsWith("B") ? new Birthday() : spec.startsWith("H") ? new Holiday() : new Floating();
		// The type letter picks the parser, characters 2 to 5 give the year, and the line starts
		// at index 7, so "B 2030 ..." parses "..." for 2030.
		int r = e.tryParse(ctx, spec.substring(7), Integer.parseInt(spec.substring(2, 6)));
		// Results other than OK come back as their bare number, so the case table compares codes
		// and dates in one list.
		return r != ParseableEvents.PARSE_RES_OK ? "" + r : ymd(e.cal) + (e.nonwork ? "! " : " ") + e.getMessage(ctx);
	}

	@Test
	public void userFileLines() {
		// Pairs of input and expected output. Age is the year difference, 2030 - 1985 = 45, and a
		// birth year of 0 gives no age. A missing year or name, or an unknown day code, returns 1.
		// Return 2 comes from lines that parse but give no date in that year, such as a ",1" event
		// dated 2027 asked for 2030, or a fifth weekday that February 2024 lacks. In 2024 the
		// second Monday of May is the 13th, so 2mon+1.5 lands on the 14th.
		String[] cases = {"B 2030 14.3.1985 Ivan Petrov", "2030-3-14 Ivan Petrov (45, Pisces)", "B 2030 01.09.0 Maria", "2030-9-1 Maria (Virgo)",
				"B 2030 1.1 N", "1", "B 2030 14.3.1985", "1", "B 2030 14.3 Ivan Petrov", "1", "B 2030 xx.3.1985 Ivan", "1",
				"H 2030 12.06.0,! Day", "2030-6-12! Day", "H 2030 25.05.2010 Wedding", "2030-5-25 Wedding (2010 y.)",
				"H 2030 1.9.2027,1 Meeting", "2", "H 2027 1.9.2027,1 Meeting", "2027-9-1 Meeting",
				"H 2030 1.5 May Day", "1", "F 2024 3ВС.6.0 Medics", "2024-6-16 Medics", "F 2024 ZПТ.7.1999 Admins", "2024-7-26 Admins (1999г.)",
				"F 2024 2mon+1.5.0 After", "2024-5-14 After", "F 2024 YSUN-2.3.0 Before", "2024-3-22 Before",
				"F 2024 1MON.9.2024,1! Labor", "2024-9-2! Labor", "F 2025 1MON.9.2024,1! Labor", "2", "F 2024 5ПН.2.0 Rare", "2",
				"F 2024 3XX.6.0 Wrong", "1", "F 2024 3ВС.13.0 Month", "1", "F 2024 3ВС.6 Short", "1", "F 2024 7ВС.6.0 Week", "1"};
		for (int i = 0; i < cases.length; i += 2) assertEquals(cases[i], cases[i + 1], parse(cases[i]));
		Settings.setShowZodiacFlag(ctx, false);
		Settings.setShowBirthYear(ctx, true);
		// With the zodiac off and the birth year on, the year joins the age: (45, 1985 y.).
		assertEquals("2030-3-14 Ivan (45, 1985 y.)", parse("B 2030 14.3.1985 Ivan"));
		List<String> file = Arrays.asList("5.1.0 Jan", "6.1.0 Late", "19.12.0 Past", "20.12.0 Today", "# 21.12.0 Comment", "", "bad");
		// The window runs from 20 Dec 2023 over 16 days and ends on 5 Jan 2024 inclusive. The
		// 20.12 line and 5.1 stay, 6.1 falls one day past the end, and 19.12 lies before the
		// start; the comment, blank and bad lines are dropped.
		assertEquals("2023-12-20; 2024-1-5; ", days(ParseableEvents.getEventsFromFile(ctx, new GregorianCalendar(2023, 11, 20), 16, new ArrayList<String>(file), ParseableEvents.PARSE_AS_HOLIDAYS)));
	}

	@Test
	public void dateLabelByDisplayType() {
		Settings.setDateFormat(ctx, "MM/dd");
		String[] cases = {"DDMM", "03/05", "NDAYS", "5 days", "NDAYS_DDMM", "5 days (03/05)", "DDMM_NDAYS", "03/05 (5 days)"};
		for (int i = 0; i < cases.length; i += 2) {
			Settings.setDisplayType(ctx, cases[i]);
			// 5 days ahead, with 5 March 2030 under MM/dd, gives 03/05; the display types only
			// choose and order the two parts.
			assertEquals(cases[i + 1], Utils.getDateToShow(ctx, 5, new GregorianCalendar(2030, 2, 5)));
		}
	}

	@Test
	public void easterFeasts() {
		// From 10 March 2024 over 75 days, ending 24 May: all four Catholic feasts fit. The
		// Orthodox Ascension and Pentecost fall after the window, which leaves only Easter and
		// Palm Sunday.
		assertEquals("2024-3-31! Easter (Catholic); 2024-5-19! Pentecost (Catholic); 2024-5-9 Ascension (Catholic); 2024-3-24 Palm Sunday (Catholic); ",
				days(EventsUnique.getCalculatedEaster(ctx, new GregorianCalendar(2024, 2, 10), 75, false)));
		assertEquals("2024-5-5! Easter (Orthodox); 2024-4-28 Palm Sunday (Orthodox); ",
				days(EventsUnique.getCalculatedEaster(ctx, new GregorianCalendar(2024, 2, 10), 75, true)));
		// 1 December 2024 plus 140 days is 20 April 2025, the Orthodox Easter itself, so the
		// window's last day is included.
		assertEquals("2025-4-20! Easter (Orthodox); 2025-4-13 Palm Sunday (Orthodox); ",
				days(EventsUnique.getCalculatedEaster(ctx, new GregorianCalendar(2024, 11, 1), 140, true)));
	}

	@Test
	public void computedDaysAndSameDayOrder() {
		List<Event> l = EventsUnique.getCalculatedFridays(ctx, new GregorianCalendar(2024, 8, 13), 91);
		// 13 September 2024 plus 91 days is 13 December, and that Friday is still listed, so both
		// ends of the window count.
		assertEquals("2024-9-13 Friday the 13th; 2024-12-13 Friday the 13th; ", days(l));
		// 1 September plus 11 days reaches 12 September 2024, where the leap year puts the 256th
		// day.
		assertEquals("2024-9-12 Programmers' Day; ", days(EventsUnique.getCalculatedProgrammers(ctx, new GregorianCalendar(2024, 8, 1), 11)));
		Holiday h = new Holiday();
		h.tryParse(ctx, "13.9.0 Fest", 2024);
		Birthday b = new Birthday();
		b.tryParse(ctx, "13.9.0 Ann", 2024);
		l.add(0, h);
		l.add(b);
		// On 13 September the birthday sorts first and the holiday third, behind the Friday that
		// shares its date; the Friday on 13 December comes last.
		Collections.sort(l, new Event.EventComparator());
		assertSame(b, l.get(0));
		assertSame(h, l.get(2));
	}

	/** ActPagerTest's one-row calendar, or no rows when empty; every cursor handed out is kept. */
	public static class KeptCursors extends ActPagerTest.OneRowProvider {
		/**
		 * Static, so the cursors from every query to this provider pile up here for the close
		 * check.
		 */
		static List<Cursor> kept = new ArrayList<Cursor>();
		static boolean empty;
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The empty cursor keeps the caller's projection, so column lookups on it still work.
			Cursor c = empty ? new MatrixCursor(projection) : super.query(uri, projection, selection, args, sort);
			kept.add(c);
			return c;
		}
	}

	@Test
	public void calendarInstancesAreReadAndEveryCursorClosed() {
		Object[][] values = {{"_id", "1"}, {"name", "Work"}, {"title", "Meeting"}, {"begin", at(1).getTimeInMillis()}, {"end", 0L}, {"allDay", "1"}};
		// Fills the row that OneRowProvider serves: one all-day meeting tomorrow, in calendar 1,
		// Work.
		for (Object[] v : values) ActPagerTest.OneRowProvider.row.put((String) v[0], v[1]);
		Robolectric.buildContentProvider(KeptCursors.class).create("com.android.calendar");
		KeptCursors.empty = true;
		// With no rows, no event is produced and the result is empty.
		assertEquals("", days(EventsUnique.getCalculatedCalendar(ctx, Utils.today(), 7)));
		KeptCursors.empty = false;
		assertEquals(ymd(at(1)) + " " + Utils.wrapInColorFont("Meeting", Settings.getCalendarColor(ctx)) + "; ",
				days(EventsUnique.getCalculatedCalendar(ctx, Utils.today(), 7)));
		// The empty run and the one-row run opened three cursors between them, and every one of
		// them must be closed.
		assertEquals(3, KeptCursors.kept.size());
		for (Cursor c : KeptCursors.kept) assertTrue(c.isClosed());
	}
}
