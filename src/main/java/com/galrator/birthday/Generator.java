/*
 * Builds, off the main thread, the event text for two widget classes and for the upcoming-events
 * screen. onStart checks the static busy flag. A worker thread then gathers one sorted event list
 * through getAllEvents and renders it three times with getMessage: once as a longer upcoming list
 * saved to shared preferences, and once for each widget, kept in fields. The worker posts
 * mUpdateResults to the Handler, which broadcasts each widget text, refreshes an open upcoming
 * screen from the saved cache, clears busy and stops the service. tryToCreateAppFiles separately
 * seeds the three user event files from bundled templates.
 */
package com.galrator.birthday;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class Generator extends Service {
	/**
	 * Set in onStart from the application context and read both by the worker thread and by
	 * mUpdateResults.
	 */
	Context context;
		
	/**
	 * Written by the worker thread and read by mUpdateResults after the post through mHandler,
	 * which comes after both writes.
	 */
	String widget_text_4x1 = "";
	String widget_text_4x2 = "";

    /**
     * Static, so it spans service instances. A start that arrives while a run is in progress stops
     * itself at once, and mUpdateResults clears the flag when that run has delivered its results.
     */
    public static boolean busy = false;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startid) {
        if (busy) {
            this.stopSelf();
            return;
        }
        busy = true;
		context = getApplicationContext();
		new Thread() {
            public void run() {
                setPriority(Thread.MAX_PRIORITY);

                Utils.log("Generator.run()");

                Calendar today_midnight = Utils.today();
                // One list is built for the larger of the two windows so it can serve both the
                // upcoming text and the widget texts. For example, with 30 and 7 days it gathers
                // 30 days and the widget calls cut off at 7.
                int max_days_to_look = Math.max(Settings.DAYS_TO_LOOK_IN_UPCOMING, Settings.getDaysToLook(context));
                List<Event> all_events = getAllEvents(context, max_days_to_look, today_midnight);
                // The upcoming text keeps past entries (show_preceding is true). It is saved
                // before the post because mUpdateResults reads it back from preferences, not from
                // a field.
                String upcoming_message = getMessage(context, all_events, max_days_to_look, Settings.MAX_NUM_EVENTS_IN_UPCOMING, true);
                setCachedUpcoming(context, upcoming_message);
                // The widget texts use the user's own window and each widget's line limit, and
                // they drop past events.
                widget_text_4x1 = getMessage(context, all_events, Settings.getDaysToLook(context), DarkBirthday_4x1.getMaxNumLines(context), false);
                widget_text_4x2 = getMessage(context, all_events, Settings.getDaysToLook(context), DarkBirthday_4x2.getMaxNumLines(context), false);

                mHandler.post(mUpdateResults);
            }
        }.start();
	}
	
	/**
	 * Created while the service object is constructed, so runnables posted to it run on that
	 * thread's looper, which is the main thread for a service.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
        public void run() {

            // Both widget classes get the same redraw action, each with its own text in
            // EXTRA_TEXT.
            Intent widget_intent_4x1 = new Intent(context, DarkBirthday_4x1.class);
            widget_intent_4x1.setAction(DarkBirthday.FORCE_WIDGETS_REDRAW);
            widget_intent_4x1.putExtra(Intent.EXTRA_TEXT, widget_text_4x1);
            context.sendBroadcast(widget_intent_4x1);

            Intent widget_intent_4x2 = new Intent(context, DarkBirthday_4x2.class);
            widget_intent_4x2.setAction(DarkBirthday.FORCE_WIDGETS_REDRAW);
            widget_intent_4x2.putExtra(Intent.EXTRA_TEXT, widget_text_4x2);
            context.sendBroadcast(widget_intent_4x2);

            // Any exception while touching the activity is swallowed, so the busy reset and
            // stopSelf below still run.
            try {
                UpcomingActivity upcoming_activity = UpcomingActivity.instance;
                if (upcoming_activity != null) synchronized (upcoming_activity) {
                    if (upcoming_activity != null) {
                        if (!upcoming_activity.isFinishing()) {
                            if (upcoming_activity.mLoadingDialog != null) {
                                upcoming_activity.mLoadingDialog.dismiss();
                            }
                        }
                        TextView txtUpcoming = (TextView) upcoming_activity.findViewById(R.id.txtInfobox);
                        // The shown text is the HTML the worker stored in the preference cache
                        // before posting.
                        txtUpcoming.setText(Html.fromHtml(getCachedUpcoming(context)));
                    }
                }
            } catch (Exception e) {}

            // Cleared only here, after delivery, so that the next start is allowed to run.
            busy = false;
            stopSelf();
            System.gc();
        }
    };

    public static void tryToCreateAppFiles(Context context) {
        Utils.log("tryToCreateAppFiles");
        // Nothing is created unless external storage is mounted; otherwise the method returns
        // without any message.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File folder = new File(Settings.getApplicationFolder(context));
            if (!folder.exists()){
                boolean res = folder.mkdirs();
                // If the folder cannot be made, no template file is attempted.
                if (!res) { Utils.log("cannot_create_folder"); return; }
                Utils.Toast(context, String.format(context.getString(R.string.folder_was_created), folder.getPath()), Toast.LENGTH_LONG);
            }
            // Each template is written only when its file is missing, so files that already exist
            // are left as they are.
            File file_birthdays = new File(Utils.getFullFilename(context, R.string.FILENAME_BIRTHDAYS));
            if (!file_birthdays.exists()) {
                FileReader.writeTemplateFile(context, file_birthdays, R.raw.template_birthday);
            }
            File file_holidays = new File(Utils.getFullFilename(context, R.string.FILENAME_HOLIDAYS));
            if (!file_holidays.exists()) {
                FileReader.writeTemplateFile(context, file_holidays, R.raw.template_holiday);
            }
            File file_floating = new File(Utils.getFullFilename(context, R.string.FILENAME_FLOATING));
            if (!file_floating.exists()) {
                FileReader.writeTemplateFile(context, file_floating, R.raw.template_floating);
            }
        }
    }

	/**
	 * Merges events from the three user files, from optional bundled lists and computed events
	 * chosen by settings, and from one bundled list that is always read. It then sorts them and
	 * keeps at most 100.
	 */
	private static List<Event> getAllEvents(Context context, int days_to_look, Calendar today) {
        long timer_initial = System.currentTimeMillis();

        String fn_birthdays = Utils.getFullFilename(context, R.string.FILENAME_BIRTHDAYS);
		String fn_holidays = Utils.getFullFilename(context, R.string.FILENAME_HOLIDAYS);
		String fn_floating = Utils.getFullFilename(context, R.string.FILENAME_FLOATING);
		// Gathering starts two days before today so getMessage can show just-passed events in the
		// upcoming text. For file events the window is counted from this earlier date: with 30
		// days, the list reaches 28 days past today.
		Calendar start_from = (Calendar) today.clone(); start_from.add(Calendar.DATE, -2);

		String encoding = Settings.getEncoding(context);
		List<Event> all_events = new ArrayList<Event>(100);

        // Each source gets its own clone of the start date, so a callee that moves its Calendar
        // cannot shift the start for the sources after it.
        all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readFile(context, fn_birthdays, encoding), ParseableEvents.PARSE_AS_BIRTHDAYS));
        all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readFile(context, fn_holidays, encoding), ParseableEvents.PARSE_AS_HOLIDAYS));
        all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readFile(context, fn_floating, encoding), ParseableEvents.PARSE_AS_FLOATING));

        if (Settings.getShowUkrainianPre(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.holidays_ukr), ParseableEvents.PARSE_AS_HOLIDAYS));
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.floating_ukr), ParseableEvents.PARSE_AS_FLOATING));
        }
        if (Settings.getShowRussianPreSkunsofob(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.holidays_skunsofob), ParseableEvents.PARSE_AS_HOLIDAYS));
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.floating_skunsofob), ParseableEvents.PARSE_AS_FLOATING));
        }
        if (Settings.getShowCzechPre(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_utf8(context, R.raw.holidays_cz), ParseableEvents.PARSE_AS_HOLIDAYS));
        }
        if (Settings.getShowAmericanPre(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.holidays_usa), ParseableEvents.PARSE_AS_HOLIDAYS));
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.floating_usa), ParseableEvents.PARSE_AS_FLOATING));
        }
        if (Settings.getShowBelorussianPre(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.holidays_by), ParseableEvents.PARSE_AS_HOLIDAYS));
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.floating_by), ParseableEvents.PARSE_AS_FLOATING));
        }
        if (Settings.getShowSunEclipses(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.eclipses), ParseableEvents.PARSE_AS_HOLIDAYS));
        }

        if (Settings.getShowFridays13(context))
            all_events.addAll(EventsUnique.getCalculatedFridays(context, (Calendar) start_from.clone(), days_to_look));
        if (Settings.getShowProgrammersDay(context))
            all_events.addAll(EventsUnique.getCalculatedProgrammers(context, (Calendar) start_from.clone(), days_to_look));
        if (Settings.getShowCalendar(context))
            all_events.addAll(EventsUnique.getCalculatedCalendar(context, (Calendar) start_from.clone(), days_to_look));
        if (Settings.getShowOrthodoxEaster(context))
            all_events.addAll(EventsUnique.getCalculatedEaster(context, (Calendar) start_from.clone(), days_to_look, true));
        if (Settings.getShowCatholicEaster(context))
            all_events.addAll(EventsUnique.getCalculatedEaster(context, (Calendar) start_from.clone(), days_to_look, false));
        if (Settings.getShowContacts(context))
            all_events.addAll(EventsUnique.getCalculatedContacts(context, (Calendar) start_from.clone(), days_to_look));
        if (Settings.getShowOrthodoxNamedays(context)) {
            all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.namedays_orthodox), ParseableEvents.PARSE_AS_HOLIDAYS));
        }
        all_events.addAll(ParseableEvents.getEventsFromFile(context, (Calendar) start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.common), ParseableEvents.PARSE_AS_HOLIDAYS));

        // Sorting before truncation decides which 100 events survive; getMessage also relies on
        // this order to stop early.
        Collections.sort(all_events, new Event.EventComparator());

        if (all_events.size() > 100)
            all_events = all_events.subList(0, 100);

        Utils.logTagged("getAllEvents", String.valueOf(System.currentTimeMillis()-timer_initial));
		
		return all_events;
	}

    /**
     * Renders events as HTML lines, each a bold date followed by the description, both coloured
     * and joined by <br>. It stops after max_num_lines lines or at the first event more than
     * days_to_look days from today.
     */
    public static String getMessage(Context context, List<Event> all_events, int days_to_look, int max_num_lines, boolean show_preceding) {
        long timer_initial = System.currentTimeMillis();

        // Day counts here are measured from today's midnight, not from the earlier start date used
        // for gathering.
        Calendar today_midnight = Utils.today();

        if (all_events.size() == 0)
            return context.getString(R.string.widget_no_holidays);
		
		int lines_filled = 0;
		StringBuilder to_show = new StringBuilder();
		for (int i = 0; i < all_events.size(); i++) {
            Event event = all_events.get(i);
            long num_days_to = Utils.daysBetween(today_midnight, event.cal);

            // When show_preceding is set, a past event is greyed on the shared Event object
            // itself; otherwise it is skipped. The widget calls skip past events, so the grey
            // never reaches widget text.
            if (num_days_to < 0) {
                if (show_preceding)
                    event.color = "#999999";
                else
                    continue;
            }
            // Stopping here is correct only while the list is ordered so that no later entry is
            // nearer.
            if (num_days_to > days_to_look)
                break; // yes break, not continue
			
			// Descriptions of file-parsed events are built on first display and stored on the
			// event, so the later calls reuse them.
			if (event.description == null) {
                if (event instanceof ParseableEvents)
                    event.description = ((ParseableEvents)event).getMessage(context);
            }

			String date_to_show = Utils.getDateToShow(context, num_days_to, event.cal);
			String event_to_show = event.description;
			
			// A non-working day takes the user's nonwork colour only if it is today or later. A
			// past one falls to the else branch and keeps the grey set above.
			if ((event.nonwork) && (num_days_to >= 0)) {
                date_to_show = Utils.wrapInColorFont(date_to_show, Settings.getNonworkColor(context));
				event_to_show = Utils.wrapInColorFont(event_to_show, Settings.getNonworkColor(context));
			} else {
				date_to_show = Utils.wrapInColorFont(date_to_show, event.color);
				event_to_show = Utils.wrapInColorFont(event.description, event.color);;
			}

			if (lines_filled > 0)
                to_show.append("<br>");
			to_show.append("<b>" + date_to_show + "</b> " + event_to_show);
			
			lines_filled++;
			
			// For example, a max_num_lines of 3 with five events in range yields three lines and
			// two <br> separators.
			if (lines_filled >= max_num_lines)
                break;
		}

        Utils.logTagged("getMessage", String.valueOf(System.currentTimeMillis()-timer_initial));

        // Output that is still empty, such as when every event was past and skipped, gives the
        // same no-events text as an empty list.
        if (to_show.length() == 0)
            return context.getString(R.string.widget_no_holidays);
        else
		    return to_show.toString();
	}

    public static String getCachedUpcoming(Context context) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until setCachedUpcoming has run once.
        String value = app_preferences.getString("UpcomingCache", null);
        return value;
    }

    public static void setCachedUpcoming(Context context, String new_value) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("UpcomingCache", new_value);
        // commit writes synchronously. Because it runs on the worker thread before the post, the
        // value is stored before mUpdateResults reads it.
        editor.commit();
    }
}
