/*
 * Builds lists of dated Event entries that fall within a window from a given day to days_to_look
 * days ahead. The dates come from arithmetic (Friday the 13th, day 256, feasts tied to Easter),
 * from the platform calendar provider, and from contact birthdays and anniversaries. Each public
 * method returns a fresh list for the caller to merge. Day counts are millisecond differences
 * divided down to whole days, truncated toward zero. getCalculatedFridays moves the Calendar it
 * receives, so later calls that share that instance start from a shifted date.
 */
package com.galrator.birthday;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

public class EventsUnique {
	
	/**
	 * Steps one day at a time through offsets 0 to days_to_look and adds an event on each day that
	 * is both the 13th and a Friday. The passed Calendar ends up days_to_look+1 days later, so
	 * pass a copy if the original date is still needed.
	 */
	public static List<Event> getCalculatedFridays(Context context, Calendar today, int days_to_look) {
		List<Event> to_return = new ArrayList<Event>();
		int num_days_to = 0;
		while (num_days_to<=days_to_look) {
			if (today.get(Calendar.DAY_OF_MONTH)==13 && today.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) {
				Event event = Event.createEvent(today, 1, false, context.getString(R.string.friday13));
				to_return.add(event);
			}
			today.add(Calendar.DATE, 1);
			num_days_to++;
		}
		return to_return;
	}
	
	/**
	 * Day 256 of today's year is 13 September in a common year and 12 September in a leap year. It
	 * is kept only when it lies 0 to days_to_look days ahead; once that day has passed, nothing is
	 * produced, because the next year is not tried.
	 */
	public static List<Event> getCalculatedProgrammers(Context context, Calendar today, int days_to_look) {
		List<Event> to_return = new ArrayList<Event>();
		Calendar progs_day = (Calendar)today.clone();
		progs_day.set(Calendar.DAY_OF_YEAR, 256);
		long num_days_to = (progs_day.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
		if (num_days_to>=0 && num_days_to<=days_to_look) {
			Event event = Event.createEvent(progs_day, 1, false, context.getString(R.string.programmers_day));
			to_return.add(event);
		}
		today.add(Calendar.DATE, 1);
		return to_return;
	}
	
	public static List<Event> getCalculatedCalendar(Context context, Calendar today, int days_to_look) {
		List<Event> to_return = new ArrayList<Event>();
		ContentResolver contentResolver = context.getContentResolver();
		Uri contentUri, eventsUri;
		String calendar_id_syntax;
		// Devices before Froyo use the older provider authority and a different calendar id
		// column, so both URIs and the selection column switch together.
		if (!Utils.hasFroyo()) {
			contentUri = Uri.parse("content://calendar/calendars");
			eventsUri = Uri.parse("content://calendar/instances/when");
			calendar_id_syntax="Calendars._id";
		} else {
			contentUri = Uri.parse("content://com.android.calendar/calendars");
			eventsUri = Uri.parse("content://com.android.calendar/instances/when");
			calendar_id_syntax="calendar_id";
		}
		// A null or empty cursor, meaning no provider or no calendars, ends the method with an
		// empty list.
		Cursor cursor = contentResolver.query(contentUri, new String[] {"_id", "name"}, null, null, null);
		if(cursor == null || cursor.getCount() == 0) {
			if(cursor != null) cursor.close();
			return to_return;
		}
		HashSet<String> calendarIds = new HashSet<String>();
		while (cursor.moveToNext()) {
			final String _id = cursor.getString(0);
			calendarIds.add(_id);
		}
		cursor.close();
		Cursor eventCursor;
		String _title;
		Date _begin;
		Boolean _allDay;
		Calendar c;
		for (String id : calendarIds) {
			Uri.Builder builder = eventsUri.buildUpon();
			// The window goes into the URI as two path segments in milliseconds, a begin and an
			// end. The end is days_to_look+1 days after today, so a days_to_look of 0 spans 24
			// hours.
			ContentUris.appendId(builder, today.getTimeInMillis());
			ContentUris.appendId(builder, today.getTimeInMillis()+(DateUtils.DAY_IN_MILLIS*(days_to_look+1)));
			try {
				// The LIMIT 100 clause rides on the sort-order string, capping each calendar at
				// 100 instances. A null cursor or an IllegalStateException skips only that
				// calendar.
				eventCursor = contentResolver.query(builder.build()
						, new String[] { "title", "begin", "end", "allDay"}
						, calendar_id_syntax+"="+id
						, null,"startDay ASC, startMinute ASC LIMIT 100");
				if (eventCursor==null) continue;
			} catch (IllegalStateException e) {
				continue;
			}
			while (eventCursor.moveToNext()) {
				_title = eventCursor.getString(0);
				_begin = new Date(eventCursor.getLong(1));
				_allDay = !eventCursor.getString(3).equals("0");
				// Rebuilds the start as local midnight of its date, since getYear counts from 1900
				// and getMonth is zero-based like Calendar.MONTH.
				c = new GregorianCalendar(_begin.getYear()+1900, _begin.getMonth(), _begin.getDate());

				// Today may carry a time of day, such as 15:00. An instance earlier on today's
				// date then gives about -0.6 days, which truncates to 0 and is kept, while
				// instances dated yesterday or before reach -1 and are dropped.
				long num_days_to = (c.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
				if (num_days_to>=0) {
					if (!_allDay)
						_title = String.format("%02d:%02d %s", _begin.getHours(), _begin.getMinutes(), _title);
					Event event = Event.createEvent(c, 5, false, Utils.wrapInColorFont(_title, Settings.getCalendarColor(context)));
					event.color = Settings.getCalendarColor(context);
					to_return.add(event);
				}
			}
			eventCursor.close();
		}
		return to_return;
	}
	
	/**
	 * Each row holds a display name and an event date. A row whose date fails to parse, or whose
	 * view text fails, is logged and skipped without stopping the rest, and the cursor is closed
	 * at the end.
	 */
	private static List<Event> processCursor(Cursor cursor, int event_type, Context context, 
			Calendar today, int days_to_look) {
		List<Event> to_return = new ArrayList<Event>();
		while (cursor.moveToNext()) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				String displayName = cursor.getString(0);
				String date = cursor.getString(1);
				boolean year_is_unknown = false;
				// A date stored without a year, such as "--03-15", becomes "0-03-15" so the
				// pattern can parse it, and 0 is then passed on in place of the year.
				if (date.startsWith("--")) {
					date = "0" + date.substring(1);
					year_is_unknown = true;
				}
				Date parsed_date = df.parse(date);
				int year_of_birth;
				if (year_is_unknown)
					year_of_birth = 0;
				else
					year_of_birth = parsed_date.getYear()+1900;
				// Checking next year as well catches dates already past this year that fall in a
				// window reaching beyond 31 December.
				for (int next_year=0; next_year<=1; next_year++) { //from current year till next year
					Calendar cal = (Calendar) today.clone();
					// Calendar resolves fields only when it is next read, so the order of these
					// sets does not matter. Under the lenient default, 29 February in a common
					// year lands on 1 March.
					cal.set(Calendar.DATE, parsed_date.getDate());
					cal.set(Calendar.MONTH, parsed_date.getMonth());
					cal.set(Calendar.YEAR, today.get(Calendar.YEAR)+next_year);
					if (cal.before(today)) //date already passed this year
						continue;
					if (Utils.daysBetween(today, cal) <= days_to_look) {
						String to_show;
						if (event_type==ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
							to_show = Birthday.getBirthdayView(context, displayName, year_of_birth, cal);
						else if (event_type==ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY)
							to_show = Birthday.getAnniversaryView(context, displayName, year_of_birth, cal);
						else //TYPE_OTHER
							to_show = "Other " + displayName; 
						Event event = Event.createEvent(cal, 10, false, to_show);
						event.color = Settings.getContactsColor(context);
						to_return.add(event);
					}
				}
			} catch (Exception e) {
				Utils.log(e.toString());
			}
		}
		cursor.close();
		return to_return;
	}

	/**
	 * Runs one query on the Data table per type, birthdays then anniversaries, filtered by the
	 * event MIME type and type. A query that throws leaves the cursor null, so only that type is
	 * skipped.
	 */
	public static List<Event> getCalculatedContacts(Context context, Calendar today, int days_to_look) {
		List<Event> to_return = new ArrayList<Event>();
		int[] types = { ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, 
				ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY }; 
		for (int i=0; i<types.length; i++) {
			int event_type = types[i];
			Utils.log("type="+event_type);
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] {
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Event.DATA
						},
						ContactsContract.CommonDataKinds.Event.MIMETYPE + "=? AND "
								+ ContactsContract.CommonDataKinds.Event.TYPE + "=?",
						new String[] {
								ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, 
								String.valueOf(event_type)
						}, 
						ContactsContract.Contacts.DISPLAY_NAME
					);
			} catch (Exception e) {/*no problem, cursor will be null*/}
			if (cursor!=null)
				to_return.addAll(processCursor(cursor, event_type, context, today, days_to_look));
		}
		return to_return;
	}
	
	/**
	 * Takes Easter for this year and next, then derives Palm Sunday 7 days before, Ascension 39
	 * days after and Pentecost 49 days after. Each date is kept when it lies 0 to days_to_look
	 * days ahead, so a window crossing New Year can hold feasts from both years.
	 */
	public static List<Event> getCalculatedEaster(Context context, Calendar today, int days_to_look, boolean orthodox) {
		List<Event> to_return = new ArrayList<Event>();
		int today_year = today.get(Calendar.YEAR);
		for (int year=today_year; year<=today_year+1; year++) { //this year and next year
			Calendar easter;
			if (orthodox)
				easter = EasterDate.orthodoxEaster(year);
			else
				easter = EasterDate.catholicEaster(year);
			long num_days_to_easter = (easter.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
			if (num_days_to_easter>=0 && num_days_to_easter<=days_to_look) {
				Event event = Event.createEvent(easter, 1, true, 
						context.getString(orthodox ? R.string.Easter_orthodox : R.string.Easter_catholic));
				to_return.add(event);
			}
			Calendar pentecost = (Calendar)easter.clone();
			pentecost.add(Calendar.DAY_OF_YEAR, 49);
			long num_days_to_pentecost = (pentecost.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
			if (num_days_to_pentecost>=0 && num_days_to_pentecost<=days_to_look) {
				Event event = Event.createEvent(pentecost, 1, true, 
						context.getString(orthodox ? R.string.Pentecost_orthodox : R.string.Pentecost_catholic));
				to_return.add(event);
			}
			Calendar ascension = (Calendar)easter.clone();
			ascension.add(Calendar.DAY_OF_YEAR, 39);
			long num_days_to_ascension = (ascension.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
			if (num_days_to_ascension>=0 && num_days_to_ascension<=days_to_look) {
				Event event = Event.createEvent(ascension, 1, false, 
						context.getString(orthodox ? R.string.Ascension_orthodox : R.string.Ascension_catholic));
				to_return.add(event);
			}
			Calendar palm_sunday = (Calendar)easter.clone();
			palm_sunday.add(Calendar.DAY_OF_YEAR, -7);
			long num_days_to_palm_sunday = (palm_sunday.getTimeInMillis()-today.getTimeInMillis())/1000/86400;
			if (num_days_to_palm_sunday>=0 && num_days_to_palm_sunday<=days_to_look) {
				Event event = Event.createEvent(palm_sunday, 1, false, 
						context.getString(orthodox ? R.string.Palm_Sunday_orthodox : R.string.Palm_Sunday_catholic));
				to_return.add(event);
			}
		}
		return to_return;
	}

}
