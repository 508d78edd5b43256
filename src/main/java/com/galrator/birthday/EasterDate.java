/*
 * Computes a movable date: Orthodox or Western Easter of a year plus a fixed day offset. parse
 * reads the rule from a text tag. getCalendarForYear picks the computus by calendarType and shifts
 * the result.
 */
package com.galrator.birthday;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EasterDate implements DateProvider, Serializable{
    EasterType calendarType;
    int dayOffset;

	public static EasterDate parse(String s) {
		EasterDate result = null;
		EasterDate easterDate = new EasterDate();
		// The Cyrillic keyword selects ORTHODOX and "easter" selects CATHOLIC; text with neither
		// yields null.
		if(s.contains("пасха")){
			easterDate.calendarType = EasterType.ORTHODOX;
		} else if(s.contains("easter")){
			easterDate.calendarType = EasterType.CATHOLIC;
		} else {
			return result;
		}
		// "+" is checked before "-", and a bad number after either sign returns null. For example,
		// "easter-2" gives CATHOLIC with offset -2.
		int plusIndex = s.indexOf("+");
		int minusIndex = s.indexOf("-");
		try {
			if(plusIndex != -1){
				easterDate.dayOffset = Integer.parseInt(s.substring(plusIndex+1).trim());
			} else if(minusIndex != -1){
				easterDate.dayOffset = -Integer.parseInt(s.substring(minusIndex+1).trim());
			} else {
				easterDate.dayOffset = 0;
			}
			result = easterDate;
		} catch(NumberFormatException ex){
		}

		return result;
	}
	
	// Gregorian computus; l is the day offset relative to March
	static Calendar catholicEaster(int year) {
		int golden = year % 19;
		int century = year / 100;
		int h = (century - century/4 - (8*century + 13)/25 + 19*golden + 15) % 30;
		int i = h - (1 - (21 - golden)/11 * (h/28 * (29/(h + 1)))) * (h/28);
		int j = (century/4 + year/4 + year + i + 2 - century) % 7;
		// Traced for 2024: golden 10, h 4, i 4, j 1, so l is 3, giving month 3 and day 31, which
		// is March 31.
		int l = i - j;
		int month = (l + 26) / 30 + 3;
		int day = (l + 27 + (l + 6)/40) % 31 + 1;
		return new GregorianCalendar(year, month - 1, day);
	}
	
	static Calendar orthodoxEaster(int year) {
		int a = year % 19;
		int i = (15 + 19*a) % 30;
		int b = year % 4;
		int c = year % 7;
		int k = (6 + 6*i + 2*b + 4*c) % 7;
		int day = 0; int month = 0;
		// Works out the Julian date and adds 13 days for the Gregorian one. For 2024, i is 25 and
		// k is 6, giving day 22; 22 plus 13 passes 30, so the result is May 5.
		if(i+k > 9){
			day = i + k - 9;
			if(day + 13 > 30){
				day = day + 13 - 30;
				month = Calendar.MAY;
			} else {
				day = day + 13;
				month = Calendar.APRIL;
			}
		} else {
			day = 22 + i + k;
			if(day + 13 > 31){
				day = day  + 13 - 31;
				month = Calendar.APRIL;
			} else {
				day = day + 13;
				month = Calendar.MAY;
			}
		}
		return new GregorianCalendar(year, month, day);
	}

	@Override
	public Calendar getCalendarForYear(int year) {
		Calendar cal = null;
		switch (calendarType) {
		case ORTHODOX:
			cal = orthodoxEaster(year);
			break;
		case CATHOLIC:
			cal = catholicEaster(year);
			break;
		default:
			return null;
		}
		// Calendar.add carries across months, so an offset of -7 from May 5 yields April 28.
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		return cal;
	}
}
