/*
 * Parses one holiday-file line of the form "date[,flags] title" into an event whose date for any
 * year comes from a DateProvider. parse returns null when the line has no space or no provider
 * could be built. Every event it returns therefore has a provider that getCalendarForYear can
 * delegate to.
 */
package com.galrator.birthday;

import java.util.Calendar;

public final class ParsedEvent extends BaseEvent {
	
	DateProvider dateProvider = null; 
	
	private ParsedEvent(){}
	
	public static ParsedEvent parse(String line){
        final ParsedEvent event;
	    int divider = line.indexOf(' ');
        if (divider != -1){
        	event = new ParsedEvent();
        	String dateAndFlags = line.substring(0, divider);
        	event.title = line.substring(divider+1, line.length());
	        // With more than one comma the flags are ignored, since only an exact two-part split
	        // reads them.
	        String[] datetimetype = dateAndFlags.split(",");
	        if (datetimetype.length >= 1){
	        	if (datetimetype.length == 2){
	        		// Flags are case-insensitive, so in "13.05.1990,b Name" the b marks a person's
	        		// birthday.
	        		String optionsChunk = datetimetype[1].toUpperCase();
	        		if (optionsChunk.contains("1")){
	        			event.settings.singleYear = true;
	        		}
	        		if (optionsChunk.contains("!")){
	        			event.settings.isMemorial = true;
	        		}
	        		if (optionsChunk.contains("B")){
	        			event.settings.isPerson = true;
	        			event.settings.specialDay = LegendType.BIRTHDAY;
	        		}
	        		// Only the first matching letter among N, H, F, L, M and R sets the special
	        		// day, and it overrides the birthday type set by B.
	        		if (optionsChunk.contains("N")){
	        			event.settings.specialDay = LegendType.NEW_YEAR;
	        		} else if (optionsChunk.contains("H")){
	        			event.settings.specialDay = LegendType.HALLOWEEN;
	        		} else if (optionsChunk.contains("F")){
	        			event.settings.specialDay = LegendType.FIRE;
	        		} else if (optionsChunk.contains("L")){
	        			event.settings.specialDay = LegendType.LOVE;
	        		} else if (optionsChunk.contains("M")){
	        			event.settings.specialDay = LegendType.MAYDAY;
	        		} else if (optionsChunk.contains("R")){
	        			event.settings.specialDay = LegendType.ROSE;
	        		}
	        	}
	            String datechunk = datetimetype[0];
		        String[] dmy = datechunk.split("\\.");
		        // A three-part date takes its third part as the year, or 0 if that part is not
		        // numeric. A numeric first part selects FixedDate, and any other first part
		        // selects WeekdayRule.
		        if (dmy.length == 3){
		        	try {
		        		event.settings.year = Integer.parseInt(dmy[2]);
		        	} catch (NumberFormatException e){
		        		event.settings.year = 0;
		        	}
		        	try {
		        		Integer.parseInt(dmy[0]); //check ensuring there was a day index
		        		event.dateProvider = FixedDate.parse(dmy);
		        	} catch (NumberFormatException e){
		        		event.dateProvider = WeekdayRule.parse(dmy);
		        	}
		        } else {
		        	// A date without exactly three dot-separated parts gets a provider only when
		        	// it names easter in either spelling. Otherwise the line is rejected.
		        	String datechunklc = datechunk.toLowerCase();
		        	if (datechunklc.contains("пасха") || datechunklc.contains("easter")) {
		        		event.dateProvider = EasterDate.parse(datechunklc);
		        	}
		        }
	        }
	        if (event.dateProvider == null){
	        	return null;
	        } else {
	        	return event;
	        }
        } else {
        	return null;
        }
	}
	
	public Calendar getCalendarForYear(int year){
		return dateProvider.getCalendarForYear(year);
	}

}
