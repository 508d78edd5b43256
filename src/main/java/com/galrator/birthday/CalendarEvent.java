/*
 * Reads instances from the platform calendar provider, turns them into list items, and builds
 * intents to view an event, edit an event or launch a calendar app. getCalendars lists the
 * calendars. getEvents keeps only those enabled in Prefs, queries each one's instances over a time
 * window, and wraps each instance in a CalendarEvent dated by its local start day. Provider URIs
 * switch between two authorities depending on Utils.hasFroyo(). The view intent relies on the
 * eventId, beginTime and endTime kept from the query.
 */
package com.galrator.birthday;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarEvent extends BirthdayListItem {

	public CalendarInfo calendar;
	public String eventId;
	public long beginTime;
	public long endTime;

	/**
	 * A null title becomes empty. Titles that start with the fixed prefix lose it and are marked
	 * as a person's birthday. calendar must be non-null because its display name is read.
	 */
	private CalendarEvent(Context context, Calendar date, Calendar today, String title, CalendarInfo calendar, String eventId, long beginTime, long endTime) {
		super(date, today);
		if (title == null) title = "";
		if (title.startsWith("День рождения пользователя")) {
			title = title.replace("День рождения пользователя", "").trim();
			settings.isPerson = true;
			settings.specialDay = LegendType.BIRTHDAY;
		}
		this.title = title;
		this.eventId = eventId;
		this.calendar = calendar;
		this.calendarName = calendar.displayName;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	/**
	 * The event is marked all-day and spans one hour, starting at the instant Utils.atNineAmUtc
	 * gives for the item's date.
	 */
	public static Intent createEditIntent(Context context, BirthdayListItem event) {
		long startMillis = Utils.atNineAmUtc(event.getDate()).getTimeInMillis();
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startMillis);
		intent.putExtra("allDay", true);
		intent.putExtra("endTime", startMillis + DateUtils.HOUR_IN_MILLIS);
		intent.putExtra("title", event.getTitle());
		return intent;
	}

	/**
	 * Returns an empty list when the query gives a null cursor or throws IllegalStateException.
	 * Each row supplies the _id and name columns as strings.
	 */
	@SuppressWarnings("deprecation")
	public static ArrayList<CalendarInfo> getCalendars(ContentResolver contentResolver) {
		ArrayList<CalendarInfo> calendars = new ArrayList<CalendarInfo>();
		Uri calendarUri;
		if (!Utils.hasFroyo()) {
			calendarUri = Uri.parse("content://calendar/calendars");
		} else {
			calendarUri = Uri.parse("content://com.android.calendar/calendars");
		}
		Cursor cur = null;
		try {
			cur = contentResolver.query(calendarUri, new String[]{"_id", "name"}, null, null, null);
			if (cur == null) return calendars;
		} catch (IllegalStateException e) {
			Utils.logError(e);
			return calendars;
		}
		if (cur.getCount() != 0 && cur.moveToFirst()) {
			do {
				String calendarId = cur.getString(0);
				String displayName = cur.getString(1);
				CalendarInfo calendar = new CalendarInfo(calendarId, displayName);
				calendars.add(calendar);
			} while (cur.moveToNext());
			cur.close();
		} else {
			cur.close();
		}
		return calendars;
	}

	/**
	 * Collects instances from every calendar enabled in Prefs. The window runs from the time of start
	 * through daysMax + 1 whole days, and only instances starting on or after start are kept.
	 */
	public static ArrayList<CalendarEvent> getEvents(Context context, Calendar today, Calendar start, int daysMax) {
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		ContentResolver contentResolver = context.getContentResolver();
		for (CalendarInfo calendar : getCalendars(contentResolver)) {
			if (!Prefs.isPrefEnabled(context, calendar)) {
				continue;
			}

			String calendarId_column;
			Uri.Builder builder;
			// Both the instances path and the name of the calendar-id column depend on which
			// provider authority is used.
			if (!Utils.hasFroyo()) {
				calendarId_column = "Calendars._id";
				builder = Uri.parse("content://calendar/instances/when").buildUpon();

			} else {
				calendarId_column = "calendar_id";
				builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
			}

			long startEpochTime = start.getTimeInMillis();
			// For example, daysMax = 7 gives 8 days past start.
			long endEpochTime = start.getTimeInMillis() + DateUtils.DAY_IN_MILLIS * (daysMax + 1);

			// The instances/when URI takes the window's begin and end millis as two trailing path
			// segments.
			ContentUris.appendId(builder, startEpochTime);
			ContentUris.appendId(builder, endEpochTime);

			Cursor cur = null;
			try {
			// Rows are ordered by start day and minute, and the sort clause also carries a cap of
			// 100 rows per calendar.
			cur = contentResolver.query(builder.build(), new String[]{"title", "begin", "end", "allDay", "event_id"},
					calendarId_column + "=" + calendar.calendarId, null, "startDay ASC, startMinute ASC LIMIT 100");
			if (cur == null) continue;
			} catch (IllegalStateException e) {
				Utils.logError(e);
				continue;
			}

			Utils.log("Calendar #" + calendar.calendarId + " (" + calendar.displayName + ") has " + cur.getCount() + " events");
			if (cur.getCount() != 0 && cur.moveToFirst()) {
				do {
					String title = cur.getString(0);
					long beginTime = cur.getLong(1);
					long endTime = cur.getLong(2);
					Date startDate = new Date(beginTime);
					// The allDay column is read as a string, and any value other than "0" counts
					// as all-day.
					Boolean isAllDay = !cur.getString(3).equals("0");
					String eventId = cur.getString(4);
					// Timed instances get their local start time as a prefix, so a 9:05 meeting
					// becomes "09:05 Meeting".
					if (!isAllDay) title = String.format("%02d:%02d %s", startDate.getHours(), startDate.getMinutes(), title);
					// Drops the time of day and keeps the local calendar date of the instance
					// start.
					Calendar startDateExact = new GregorianCalendar(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
					// Skips any returned instance whose start day falls before the day of start.
					if (Utils.daysBetween(start, startDateExact) >= 0) {
						// today, not start, is passed as the base class's second argument.
						events.add(new CalendarEvent(context, startDateExact, today, title, calendar, eventId, beginTime, endTime));
					}
				} while (cur.moveToNext());
				cur.close();
			} else {
				cur.close();
			}
		}
		return events;
	}

	/**
	 * Any failure to start the activity is logged and shown as a short toast instead of
	 * propagating.
	 */
	@SuppressWarnings("deprecation")
	public static void startCalendarActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Utils.logError(e);
			Toast.makeText(context, context.getString(R.string.unable_to_launch_calendar), Toast.LENGTH_SHORT).show();
		}
	}

	// returns a launcher intent for the first installed calendar app of the list, or null
	public static Intent findCalendarIntent(Context context) {
		boolean calendarfound = false;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn;
		// Candidates are tried in this order, and the first package whose launch activity resolves
		// wins.
		String[][] calendarApps = {
				{"HTC Calendar", "com.htc.calendar", "com.htc.calendar.LaunchActivity"},
				{"LG Calendar", "com.lge.calendar", "com.lge.calendar.LaunchActivity"},
				{"Google Calendar", "com.google.android.calendar", "com.android.calendar.LaunchActivity"},
				{"Standard Calendar", "com.android.calendar", "com.android.calendar.LaunchActivity"},
				{"Moto Blur Calendar", "com.motorola.blur.calendar", "com.motorola.blur.calendar.LaunchActivity"},
		};
		for (int i = 0; i < calendarApps.length; i++) {
			String calendarName = calendarApps[i][0];
			String packageName = calendarApps[i][1];
			String className = calendarApps[i][2];
			try {
				cn = new ComponentName(packageName, className);
				// getActivityInfo throws NameNotFoundException when the component is not
				// installed, which leaves calendarfound false and moves on to the next entry.
				pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
				intent.setComponent(cn);
				calendarfound = true;
			} catch (PackageManager.NameNotFoundException nf) {
				Utils.log("Error, " + calendarName + " does not exist");
			}
			if (calendarfound)
				break;
		}
		if (calendarfound) {
			// NEW_TASK is required when the caller's context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else
			return null;
		return intent;
	}


	/**
	 * eventId forms the event's content URI, and the begin and end extras carry this instance's
	 * own times to identify which occurrence is meant.
	 */
	public Intent createViewIntent(Context context) {
		final String basePath;
		if (!Utils.hasFroyo()) {
			basePath = "content://calendar/events/";
		} else {
			basePath = "content://com.android.calendar/events/";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(basePath + eventId));
		if (Utils.hasIceCreamSandwich()) {
			intent.putExtra("beginTime", beginTime);
			intent.putExtra("endTime", endTime);
		} else {
			intent.putExtra("beginTime", beginTime);
			intent.putExtra("endTime", endTime);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		return intent;
	}
}
