/*
 * Line callback that parses each line of a holiday file into an event, tags it with the file's
 * title and appends it to a shared list.
 */
package com.galrator.birthday;

import java.util.ArrayList;

class HolidayCollector implements LineCallback {
	BirthdayEntry holiday;
	ArrayList<ParsedEvent> results;
	
	public HolidayCollector(BirthdayEntry holiday, ArrayList<ParsedEvent> results) {
		this.holiday = holiday;
		this.results = results;
	}
	
	@Override
	public boolean accept(String line) {
		final ParsedEvent event = ParsedEvent.parse(line);
		if (event != null) {
			event.calendarName = holiday.title;
			results.add(event);
			return true;
		} else {
			return false;
		}
	}
}
