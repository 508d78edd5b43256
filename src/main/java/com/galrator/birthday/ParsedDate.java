/*
 * Parses a contact or file date string into day, month and an optional year, and rebuilds it as a
 * calendar for any year. parse tries the dashed, ISO-prefix, compact eight-digit and epoch-millis
 * forms in that order. It returns the first one that yields an in-range result, or null if none
 * does. A year of 0 means no year was given.
 */
package com.galrator.birthday;

import java.io.Serializable;
import java.util.Calendar;

class ParsedDate implements Serializable {

	int day = 0;
	int month = 0;
	int year = 0;

	private ParsedDate() {
	}

	public static ParsedDate parse(String dateString) {
		if (dateString==null){
			return null;
		}
		ParsedDate result = parseDashed(dateString);
		if (result != null) {
			return result;
		}
		result = parseIsoPrefix(dateString);
		if (result != null) {
			return result;
		}
		result = parseCompact(dateString);
		if (result != null) {
			return result;
		}
		result = parseMillis(dateString);
		if (result != null) {
			return result;
		}
		return null;
	}

	/**
	 * Checks ranges only: day 1 to 31 and month 1 to 12. The year is not checked.
	 */
	private static boolean isValid(ParsedDate result) {
		return result.day > 0 && result.day < 32 && result.month > 0 && result.month < 13;
	}

	private static ParsedDate parseDashed(String dateString) {
		ParsedDate result = new ParsedDate();
		try {
			if (!dateString.contains("-")) {
				return null;
			}
			if (dateString.contains("/")) {
				dateString = dateString.replace("/", "");
			}
			// Slashes were stripped above. "--05-17" splits into "", "", "05", "17" and gives a
			// year-less date, while "1990-05-17" splits into three parts.
			String[] parts = dateString.split("-");
			if (parts == null) {
				return null;
			} else if (parts.length == 4) { //--01-01
				result.day = Integer.parseInt(parts[3]);
				result.month = Integer.parseInt(parts[2]);
				result.year = 0;
			} else if (parts.length == 3) { //1900-01-01
				result.day = Integer.parseInt(parts[2]);
				result.month = Integer.parseInt(parts[1]);
				result.year = Integer.parseInt(parts[0]);
			} else {
				return null;
			}
		} catch (Exception e) {
			Utils.logError(e);
			return null;
		}
		if (isValid(result)) {
			return result;
		} else {
			return null;
		}
	}

	private static ParsedDate parseIsoPrefix(String dateString) {
		// Handles timestamps such as "1990-05-17T00:00:00", which fail the full dashed parse, by
		// parsing only the first ten characters.
		if (dateString.contains("-") && dateString.length() > 10) {
			return parseDashed(dateString.substring(0, 10));
		} else {
			return null;
		}
	}

	private static ParsedDate parseCompact(String dateString) {
		ParsedDate result = new ParsedDate();
		// For example, "19900517" gives year 1990, month 5 and day 17.
		if (dateString.length() == 8) {
			try {
				result.year = Integer.parseInt(dateString.substring(0, 4));
				result.month = Integer.parseInt(dateString.substring(4, 6));
				result.day = Integer.parseInt(dateString.substring(6, 8));
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
		if (isValid(result)) {
			return result;
		} else {
			return null;
		}
	}

	private static ParsedDate parseMillis(String dateString) {
		ParsedDate result = new ParsedDate();
		long millis;
		try {
			millis = Long.parseLong(dateString);
		} catch (NumberFormatException e) {
			return null;
		}
		// The number is read as epoch millis and broken into fields in the default time zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		result.year = c.get(Calendar.YEAR);
		result.month = c.get(Calendar.MONTH) + 1;
		result.day = c.get(Calendar.DAY_OF_MONTH);
		if (isValid(result)) {
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Sets the day, the month (converted from 1-based) and the given year on the calendar from
	 * Utils.today(), so the other fields are whatever that calendar holds.
	 */
	public Calendar toCalendar(int y) {
		Calendar date = Utils.today();
		date.set(Calendar.DAY_OF_MONTH, day);
		date.set(Calendar.MONTH, month - 1);
		date.set(Calendar.YEAR, y);
		return date;
	}

}
