/*
 * A year and text pair for history entries, made only by two static parsers that return null when
 * the input does not fit. parseHtml reads a bold year then text up to a line break; parseDate
 * reads a leading d.m.y date and keeps the event only on the calendar's day and month.
 */
package com.galrator.birthday;

import java.io.Serializable;
import java.util.Calendar;

public class HistoryEvent implements Serializable {

	String text = "";
    int year = 0;

    private HistoryEvent(){}
    
    public static HistoryEvent parseHtml(String htmlText) {
    	HistoryEvent event = new HistoryEvent();
        int indStartTag = htmlText.indexOf("<b>");
        int indCloseTag = htmlText.indexOf("</b>");
        int indBr = htmlText.indexOf("<br/>");
        // All three markers are required; e.g. '<b>42</b> text<br/>' gives year 42 and text '
        // text', with &quot; turned back into double quotes.
        if (indStartTag != -1 && indCloseTag != -1 && indBr != -1) {
            String yearText = htmlText.substring(indStartTag + "<b>".length(), indCloseTag);
            try {
            	event.year = Integer.parseInt(yearText);
            } catch (NumberFormatException e){
            	Utils.logError(e);
            	return null;
            }
            event.text = htmlText.substring(indCloseTag + "</b>".length(), indBr).replace("&quot;","\"");
        } else {
        	return null;
        }
        return event;
    }
    
	public static HistoryEvent parseDate(String line, Calendar cal) {
        int ind = line.indexOf(' ');
        if (ind != -1) {
           	HistoryEvent event = new HistoryEvent();
            String date = line.substring(0, ind);
            String dateParts[] = date.split(",");
            event.text = line.substring(ind + 1, line.length());
            if (dateParts.length >= 1) {
            	String dayMonthYear[] = dateParts[0].split("\\.");
            	if (dayMonthYear.length == 3) {
            		int d = -1;
            		int m = -1;
        			// If only the year is malformed, d and m are already set, so a matching line
        			// still returns with year 0; a bad day or month keeps -1 and fails the range
        			// check.
        			try {
            			d = Integer.parseInt(dayMonthYear[0]);
            			m = Integer.parseInt(dayMonthYear[1])-1;
            			event.year = Integer.parseInt(dayMonthYear[2]);
            		} catch (NumberFormatException e){
            			event.year = 0;
            		}
        			if (m >= Calendar.JANUARY && m <= Calendar.DECEMBER && d >= 1 && d <= 31){
	        			if (d == cal.get(Calendar.DATE) && m == cal.get(Calendar.MONTH)){
	        				return event;
	        			}
        			}
            	}
            }
        }
        return null;
	}

	public int getYear(){
		return year;
	}
	
	public String getText(){
		return text;
	}
}
