/*
 * Produces list items for each Friday the 13th in a range by stepping a calendar forward one day
 * at a time and testing the day of month and the weekday.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class Friday13Event extends BirthdayListItem {

	private Friday13Event(Context context, Calendar date, Calendar today) {
		super(date, today);
		settings.specialDay = LegendType.FRIDAY13;
		title = context.getString(R.string.friday13);
	}

	/**
	 * Checks daysMax + 1 days from start, e.g. daysMax 30 scans 31 dates. The clone leaves
	 * the caller's start unchanged.
	 */
	public static ArrayList<Friday13Event> getFriday13Events(Context context, Calendar today, Calendar start, int daysMax) {
		ArrayList<Friday13Event> events = new ArrayList<Friday13Event>();
		final Calendar date = (Calendar) start.clone();
		for (int i = 0; i <= daysMax; i++) {
			// For example, start 1 Oct 2023 with daysMax 30 yields one item, 13 Oct 2023, which is
			// a Friday.
			if (date.get(Calendar.DAY_OF_MONTH) == 13 && date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
				events.add(new Friday13Event(context, date, today));
			}
			date.add(Calendar.DATE, 1);
		}
		return events;
	}

}
