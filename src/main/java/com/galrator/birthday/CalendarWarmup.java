package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;

public final class CalendarWarmup{

	// touches the Calendar once so that its initialization happens here
	public static void warmUpCalendar(Context context) {
		final Calendar calendar = Calendar.getInstance();
		// The get forces field computation, and its value is discarded.
		calendar.get(Calendar.HOUR_OF_DAY);
	}
}
