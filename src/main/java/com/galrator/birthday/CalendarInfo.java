/*
 * Pairs a calendar's provider id with its display name and derives the preference key
 * "calendarId_<id>" from that id.
 */
package com.galrator.birthday;

import java.io.Serializable;

public class CalendarInfo implements Serializable {

	String calendarId;
	String displayName;

	public CalendarInfo(String calendarId, String name) {
		this.calendarId = calendarId;
		this.displayName = name;
	}
	
	public String getCalendarKey(){
		return "calendarId_" + calendarId;
	}
	
}
