/*
 * Drives the screens reached from the DarkBirthday widgets and from the settings. These are the
 * upcoming list and its menu, the preferences, diagnostics, rules, appearance, the file editor,
 * today in history, and upcoming name days. setUp gives each test a fresh application folder on
 * mounted external storage. Tests write input files through write, open a screen with open, and
 * read results with shown or next. shown waits for a worker thread to fill a TextView, and next
 * pops the latest started activity intent.
 */
package com.galrator.birthday;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.preference.*;
import android.text.Html;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.List;

import static com.galrator.birthday.DarkBirthdayTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** The screens the DarkBirthday widgets lead to. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingScreensTest {
	Application app = RuntimeEnvironment.getApplication();
	static final String WIDGET = DarkBirthday.ACTION_UPCOMING_ACTIVITY;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// System.nanoTime makes the folder name unique per test, so files written by one test
		// never feed the next.
		Settings.setApplicationFolder(app, new File(Environment.getExternalStorageDirectory(), "DB" + System.nanoTime()).getPath());
	}

	/** The text of a view once the screen's worker thread has filled it. */
	static String shown(Activity a, int id) throws Exception {
		TextView t = a.findViewById(id);
		// Waits up to 250 rounds of 20 ms, about 5 s, while the view is empty; a view that never
		// fills returns empty text and fails the caller's assertion.
		for (int i = 0; i < 250 && t.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return t.getText().toString();
	}

	String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Gives the class name with the package prefix removed, such as .Preferences, or, for an
		// implicit intent, its data scheme such as mailto; returns null when nothing was started.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName().replace(app.getPackageName(), "") : i.getScheme();
	}

	Activity open(Class<? extends Activity> c, String action) {
		return buildActivity(c, new Intent(action)).setup().get();
	}

	@Test
	public void upcomingFromWidgetShowsTheCachedText() throws Exception {
		Generator.setCachedUpcoming(app, "<b>01.02</b> Cached");
		// Opened with the widget action, the screen shows the cached HTML as plain text without
		// building the list.
		assertEquals("01.02 Cached", shown(open(UpcomingActivity.class, WIDGET), R.id.txtInfobox));
	}

	@Test
	public void upcomingFromElsewhereStandsByThenShowsTheList() throws Exception {
		write(app, R.string.FILENAME_BIRTHDAYS, day(0) + ".0 Today Person\r\n");
		Activity a = open(UpcomingActivity.class, Intent.ACTION_MAIN);
		// Any other action shows a stand-by dialog and creates the floating file. runGenerator
		// then builds the list, which closes the dialog and fills the text.
		Dialog standBy = ShadowDialog.getLatestDialog();
		assertTrue(standBy.isShowing() && new File(Utils.getFullFilename(app, R.string.FILENAME_FLOATING)).exists());
		runGenerator();
		assertFalse(standBy.isShowing());
		assertTrue(shown(a, R.id.txtInfobox).contains("Today Person"));
	}

	@Test
	public void upcomingMenu() {
		ActivityInfo cal = new ActivityInfo();
		cal.packageName = "com.android.calendar";
		cal.name = "com.android.calendar.LaunchActivity";
		shadowOf(app.getPackageManager()).addOrUpdateActivity(cal);
		Activity a = open(UpcomingActivity.class, WIDGET);
		String opened = "";
		// Results are collected in menu order. The name days entry starts nothing outside Russian
		// and shows the not-available toast, while the calendar entry opens the LaunchActivity
		// registered above.
		for (int id : new int[]{R.id.menu_settings, R.id.menu_today_in_history, R.id.menu_upcoming_namedays, R.id.menu_calendar}) {
			a.onOptionsItemSelected(new RoboMenuItem(id));
			opened += next() + " ";
		}
		assertEquals(".Preferences .TodayInHistory null " + cal.name + " ", opened);
		assertEquals(app.getString(R.string.sorry_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "ru")
	public void inRussianNamedaysAreOffered() {
		open(UpcomingActivity.class, WIDGET).onOptionsItemSelected(new RoboMenuItem(R.id.menu_upcoming_namedays));
		assertEquals(".UpcomingNamedays", next());
		// In the ru locale the orthodox name days preference is enabled, whereas the default
		// locale in preferences leaves it disabled.
		assertTrue(buildActivity(Preferences.class).setup().get().findPreference("ShowOrthodoxNamedays").isEnabled());
	}

	@Test
	public void preferences() {
		Settings.setDisplayType(app, "DDMM_NDAYS");
		ActivityController<Preferences> c = buildActivity(Preferences.class).setup();
		Preferences p = c.get();
		String s = "";
		for (String k : new String[]{"NumDaysToLook", "DisplayDateFormat", "DisplayType", "Theme", "Encoding"}) s += p.findPreference(k).getSummary() + "|";
		// The DDMM_NDAYS summary shows a sample date with a 5-day count, and the other summaries
		// show their values.
		assertEquals("7|dd.MM|dd.MM (5 days)|Standard|windows-1251|", s);
		assertFalse(p.findPreference("ShowOrthodoxNamedays").isEnabled() || p.findPreference("configure_layout").isEnabled());
		assertNull(p.findPreference("ShowCzechPre"));
		s = "";
		for (String k : new String[]{"ApplicationFolder", "show_diagnostics", "show_rules", "Email", "Market", "Forum"}) {
			// Listeners are called directly with a null preference. The first three start app
			// screens, and the rest start implicit intents with the schemes mailto, market and
			// http.
			p.findPreference(k).getOnPreferenceClickListener().onPreferenceClick(null);
			s += next() + " ";
		}
		assertEquals(".ActFolderChooser .DiagnosticsActivity .RulesActivity mailto market http ", s);
		// The folder chooser returns the chosen path as the result intent's action string, and
		// that path becomes the new summary.
		shadowOf(p).receiveResult(new Intent(p, ActFolderChooser.class), Activity.RESULT_OK, new Intent("/sdcard/Other/"));
		assertEquals("/sdcard/Other/", p.findPreference("ApplicationFolder").getSummary());
		// Choosing the Custom theme enables the layout entry, which then opens AppearanceActivity.
		p.findPreference("Theme").getOnPreferenceChangeListener().onPreferenceChange(null, "Custom");
		p.findPreference("configure_layout").getOnPreferenceClickListener().onPreferenceClick(null);
		assertEquals(".AppearanceActivity", next());

		ShadowAppWidgetManager w = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = {w.createWidget(DarkBirthday_4x1.class, R.layout.main_small), w.createWidget(DarkBirthday_4x2.class, R.layout.main_big)};
		// Started services are cleared first so that only the start caused by destroying the
		// screen is seen. That start is the Generator service, and the same step sets both widgets
		// to the stand-by text.
		shadowOf(app).clearStartedServices();
		c.destroy();
		ShadowLooper.idleMainLooper();
		for (int id : ids)
			assertEquals(app.getString(R.string.please_stand_by), ((TextView) w.getViewFor(id).findViewById(R.id.widget_textview)).getText().toString());
		assertEquals(Generator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void diagnosticsReportSyntaxErrorsPerFile() throws Exception {
		write(app, R.string.FILENAME_BIRTHDAYS, "# c\r\n1.2.1990 Ann\r\n\r\nbad line here\r\n");
		write(app, R.string.FILENAME_HOLIDAYS, "1.5.0,! May\r\n");
		write(app, R.string.FILENAME_FLOATING, "5ПН.2.0 Rare\r\n3XX.6.0 Wrong\r\n");
		assertEquals("birthdays.txt\nLine 4: syntax error\nholidays.txt\nNo errors\nfloating.txt\nLine 2: syntax error\n",
				shown(open(DiagnosticsActivity.class, null), R.id.txtInfobox));
	}

	@Test
	public void rulesShowTheThreeTemplates() throws Exception {
		String expected = "";
		int[] t = {R.string.FILENAME_BIRTHDAYS, R.raw.template_birthday, R.string.FILENAME_HOLIDAYS, R.raw.template_holiday, R.string.FILENAME_FLOATING, R.raw.template_floating};
		// Every file name and its template are preceded by <br>, and substring(4) drops the first
		// one.
		for (int i = 0; i < 6; i += 2) expected += "<br>" + app.getString(t[i]) + "<br>" + FileReader.readTemplateFile(app, t[i + 1]);
		assertEquals(Html.fromHtml(expected.substring(4)).toString(), shown(open(RulesActivity.class, null), R.id.textRules));
	}

	@Test
	public void appearanceSavesColourAndSizesOnLeaving() {
		ActivityController<AppearanceActivity> c = buildActivity(AppearanceActivity.class).setup();
		// The alpha bar shows 255 minus the stored alpha, so 0xC0 shows as 63 and progress 0
		// stores 0xFF. The sizes are stored as progress plus 10, so 2 gives 12 and 14 gives 24.
		assertEquals(255 - 0xC0, ((SeekBar) c.get().findViewById(R.id.colorAlpha)).getProgress());
		int[] bars = {R.id.colorAlpha, 0, R.id.colorR, 0x12, R.id.sizeSmall, 2, R.id.sizeLarge, 14};
		for (int i = 0; i < bars.length; i += 2) ((SeekBar) c.get().findViewById(bars[i])).setProgress(bars[i + 1]);
		c.pause().stop().destroy();
		assertEquals(0xFF123333, Settings.getBGColor(app));
		assertEquals(12, Settings.getFontSizeSmall(app));
		assertEquals(24, Settings.getFontSizeLarge(app));
	}

	@Test
	public void editorShowsTheFileItsSettingsEntryNames() throws Exception {
		write(app, R.string.FILENAME_HOLIDAYS, "1.5.0 May\r\n");
		PreferenceScreen screen = buildActivity(Preferences.class).setup().get().getPreferenceScreen();
		Intent edit = null;
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if ("holidays.txt".equals(screen.getPreference(i).getTitle())) edit = screen.getPreference(i).getIntent();
		assertEquals("1.5.0 May\r\n", shown(buildActivity(Editor.class, edit).setup().get(), R.id.editText1));
	}

	@Test
	public void todayInHistoryShowsTodaysEntries() throws Exception {
		String d = day(0), html = "<i>" + app.getString(R.string.sorry_not_available) + "</i><br>";
		// The month is the part of day(0) after its dot; months after June read interesting2, and
		// the rest read interesting1.
		List<String> l = FileReader.readRawFile_1251(app, Integer.parseInt(d.substring(d.indexOf('.') + 1)) > 6 ? R.raw.interesting2 : R.raw.interesting1);
		int at = l.indexOf("<day d=\"" + d + "\">");
		// The lines between today's opening tag and </day> are joined after the not-available
		// line; with no tag for today the screen shows the no-holidays text.
		for (int i = at + 1; at >= 0 && !l.get(i).equals("</day>"); i++) html += l.get(i);
		assertEquals(at < 0 ? app.getString(R.string.widget_no_holidays) : Html.fromHtml(html).toString(), shown(open(TodayInHistory.class, null), R.id.txtInfobox));
	}

	@Test
	public void upcomingNamedaysListTheNextFourteenDays() throws Exception {
		String text = shown(open(UpcomingNamedays.class, null), R.id.txtInfobox);
		boolean any = false;
		for (String line : FileReader.readRawFile_1251(app, R.raw.namedays_orthodox)) {
			boolean due = false;
			// A line is due when it starts with a date from today through day 14, and the text
			// after its first space must appear exactly then.
			for (int d = 0; d <= 14; d++) due |= line.startsWith(day(d) + ".");
			assertEquals(line, due, text.contains(line.substring(line.indexOf(' ') + 1)));
			any |= due;
		}
		assertEquals(!any, text.equals(app.getString(R.string.widget_no_holidays)));
	}
}
