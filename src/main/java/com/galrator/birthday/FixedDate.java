/*
 * Yearly date given by day and month, parsed from text parts and placed into any requested year.
 */
package com.galrator.birthday;

import java.io.Serializable;
import java.util.Calendar;

final class FixedDate implements DateProvider, Serializable {
	int day;
	int month;
	
	public static FixedDate parse(String[] dateParts) {
		FixedDate result = new FixedDate();
		try{
			result.day = Integer.parseInt(dateParts[0]);
			// The month is stored zero-based, as Calendar uses it. "8","3" gives day 8 and month
			// 2, and toString turns it back into "8.3".
			result.month = Integer.parseInt(dateParts[1]) - 1;
		} catch (NumberFormatException ex){
			return null;
		}
		if(result.month < 0 || result.month > 11){
			return null;
		}
		if(result.day < 1 || result.day > 31){
			return null;
		}
		return result;
	}

	@Override
	public Calendar getCalendarForYear(int year) {
		Calendar cal = null;
		
		try {			
			cal = Utils.today();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
		} catch (Exception e) {
			// Any exception while building the date yields null.
			cal = null;
		}
		return cal;
	}

	@Override
	public String toString() {
		return day + "." + (month + 1);
	}		
}
