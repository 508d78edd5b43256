/*
 * Yearly date set as the nth, last or second-last given weekday of a month, optionally shifted by
 * some days. parse turns a token such as "2SUN" or "ZMON-1", plus a month number, into fields.
 * getCalendarForYear resolves those fields through Calendar's day-of-week-in-month fields.
 */
package com.galrator.birthday;

import java.io.Serializable;
import java.util.Calendar;

/**
 * @noinspection ALL*/
final class WeekdayRule implements DateProvider, Serializable{
	int occurrence;
	int dayOfWeek;
	int month;
	int dayOffset = 0;
	
	public static WeekdayRule parse(String[] dateParts) {
		WeekdayRule result = null;
		WeekdayRule wrule = new WeekdayRule();
		try{
			String wordDate = dateParts[0]; 
			// The first character gives the occurrence. Digits 1–5 count from the month's start,
			// while 'Z' becomes -1 and 'Y' -2, which Calendar reads as last and second-to-last.
			switch(wordDate.charAt(0)){
			case '1':
				wrule.occurrence = 1;
				break;
			case '2':
				wrule.occurrence = 2;
				break;
			case '3':
				wrule.occurrence = 3;
				break;
			case '4':
				wrule.occurrence = 4;
				break;
			case '5':
				wrule.occurrence = 5;
				break;
			case 'Z':
				wrule.occurrence = -1;
				break;
			case 'Y':
				wrule.occurrence = -2;
				break;				
			default:
				return result;
			}
			int plusIndex = wordDate.indexOf("+");
			int minusIndex = wordDate.indexOf("-");
			String dayString;
			// The sign splits the day name from the offset, with "+" checked first. "3FRI+1" gives
			// "FRI" and 1, and "ZSUN-2" gives "SUN" and -2.
			if(plusIndex != -1){
				dayString = wordDate.substring(1, plusIndex);
				wrule.dayOffset = Integer.parseInt(wordDate.substring(plusIndex+1));
			} else
			if(minusIndex != -1){
				dayString = wordDate.substring(1, minusIndex);
				wrule.dayOffset = -Integer.parseInt(wordDate.substring(minusIndex+1));
			} else {
				dayString = wordDate.substring(1);
			}
			// Uppercasing lets lowercase names match; each weekday accepts a Cyrillic or an
			// English abbreviation.
			dayString = dayString.toUpperCase();
			if(dayString.equals("ПН") || dayString.equals("MON")){
				wrule.dayOfWeek = Calendar.MONDAY;
			} else if(dayString.equals("ВТ") || dayString.equals("TUE")){
				wrule.dayOfWeek = Calendar.TUESDAY;
			} else if(dayString.equals("СР") || dayString.equals("WED")){			
				wrule.dayOfWeek = Calendar.WEDNESDAY;
			} else if(dayString.equals("ЧТ") || dayString.equals("THU")){
				wrule.dayOfWeek = Calendar.THURSDAY;
			} else if(dayString.equals("ПТ") || dayString.equals("FRI")){
				wrule.dayOfWeek = Calendar.FRIDAY;
			} else if(dayString.equals("СБ") || dayString.equals("SAT")){
				wrule.dayOfWeek = Calendar.SATURDAY;
			} else if(dayString.equals("ВС") || dayString.equals("НД") || dayString.equals("SUN")){
				wrule.dayOfWeek = Calendar.SUNDAY;
			} else {
				return result;
			}
			wrule.month = Integer.parseInt(dateParts[1]) - 1;
		} catch(Exception ex){
			return result;
		}
		if(wrule.month >= 0 && wrule.month <= 11){
			result = wrule;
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
			cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			// DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH are set last, so they decide the date instead
			// of today's day of month. For example, occurrence -1 with Monday and month 4 gives
			// the last Monday of May.
			cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, occurrence);
			if(dayOffset != 0){
				cal.add(Calendar.DAY_OF_MONTH, dayOffset);
			}
		} catch (Exception e) {
			cal = null;
		}
		return cal;
	}

	@Override
	public String toString() {
		// Prints the raw Calendar weekday constant, so Monday shows as 2.
		return occurrence + " " + dayOfWeek + " of " + (month + 1);
	}		
}
