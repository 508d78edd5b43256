/*
 * Supplies the date of a recurring event in a given year.
 */
package com.galrator.birthday;

import java.util.Calendar;

interface DateProvider {
	Calendar getCalendarForYear(int year);
	}
