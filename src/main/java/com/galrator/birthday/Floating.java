package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Floating extends ParseableEvents {
	
	int offset;
	char num_week;
	String week_day;
	String name;
	int year_of_holiday_begin;
	
	public Floating() {	super(); }
	
	@Override
	public int tryParse(Context context, String line, int cur_year) { //returns 0 - if success, 1 - if failed, 2 - if failed but need to exit algo
		cal = Calendar.getInstance();
		// Rebuilt from today's date alone, so hour, minute and second are zero.
		cal = new GregorianCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		if (line.length() < 9) return PARSE_RES_SYNTAX_ERROR; //exit expected 
		int first_space = line.indexOf(' ');
		// The shortest valid date part, 1ПН.5.0, has 7 characters. With a space and a
		// one-character name, that gives the 9-character minimum checked above.
		if (first_space < 7) return PARSE_RES_SYNTAX_ERROR; //exit expected
		String date_unparsed = line.substring(0, first_space);
		name = line.substring(first_space + 1, line.length());
		String[] date_and_params = date_unparsed.split(",");
		if (date_and_params.length<1) return PARSE_RES_SYNTAX_ERROR;
		String[] date_splitted = date_and_params[0].split("\\.");
		if (date_splitted.length != 3) return PARSE_RES_SYNTAX_ERROR; //exit expected
		if (date_splitted[0].length() < 3) return PARSE_RES_SYNTAX_ERROR;
		// After the comma, '1' sets once and '!' sets nonwork. Other characters are ignored.
		if (date_and_params.length==2) {
			String params = date_and_params[1];
			if (params.contains("1")) once = true;
			if (params.contains("!")) nonwork = true;
		}
		int temp_month;
		try {
			String left_block = date_splitted[0];
			num_week = left_block.charAt(0);
			//offset from ... day of ... week, like this:
			//2Mon+3 or 2Mon-1
			int index_of_plus = left_block.indexOf("+");
			int index_of_minus = left_block.indexOf("-");
			if (index_of_plus!=-1) {
				week_day = left_block.substring(1, index_of_plus);
				String offset_str = left_block.substring(index_of_plus+1);
				offset = Integer.parseInt(offset_str);
			} else if (index_of_minus!=-1) {
				week_day = left_block.substring(1, index_of_minus);
				// The substring keeps the minus sign, so -1 parses as offset -1.
				String offset_str = left_block.substring(index_of_minus);
				offset = Integer.parseInt(offset_str); //minus sign remains
			} else {
				week_day = left_block.substring(1);
				offset = 0;
			}
			week_day = week_day.toUpperCase();
			cal.set(Calendar.YEAR, cur_year);
			temp_month = Integer.parseInt(date_splitted[1]);
			if (temp_month<1 || temp_month>12) return PARSE_RES_SYNTAX_ERROR; //exit expected
			cal.set(Calendar.MONTH, temp_month-1);
			year_of_holiday_begin = Integer.parseInt(date_splitted[2]);
		} catch(Exception ex) { return PARSE_RES_SYNTAX_ERROR; } //exit expected
		if (week_day.equals("ПН") || week_day.equals("MON")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if (week_day.equals("ВТ") || week_day.equals("TUE")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		} else if (week_day.equals("СР") || week_day.equals("WED")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		} else if (week_day.equals("ЧТ") || week_day.equals("THU")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		} else if (week_day.equals("ПТ") || week_day.equals("FRI")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		} else if (week_day.equals("СБ") || week_day.equals("SAT")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		} else if (week_day.equals("ВС") || week_day.equals("НД") || week_day.equals("SUN")) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		} else return PARSE_RES_SYNTAX_ERROR; //exit expected
		
		// With DAY_OF_WEEK already set, this picks the Nth such weekday of the month. L or Z means
		// the last one, Y the second to last.
		switch (num_week) {
			case '1':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
				break;
			case '2':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 2);
				break;
			case '3':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 3);
				break;
			case '4':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 4);
				break;
			case '5':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 5);
				break;
			case 'L':
			case 'Z':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
				break;
			case 'Y':
				cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -2);
				break;
			default:
				return PARSE_RES_SYNTAX_ERROR;
		}
			
		// A fifth weekday the month lacks rolls into the next month, so this check rejects it with
		// PARSE_RES_NO_EVENT. The offset is added only after the check and may cross into another
		// month.
		if (cal.get(Calendar.MONTH)==temp_month-1 && cal.get(Calendar.YEAR)==cur_year) {
			if (offset!=0)
				cal.add(Calendar.DATE, offset);
			// A once-only holiday yields PARSE_RES_NO_EVENT in every year but the one it began in.
			return once && year_of_holiday_begin!=cur_year ? PARSE_RES_NO_EVENT : PARSE_RES_OK;
		} else
			return PARSE_RES_NO_EVENT; //failed and shouldn't try to parse further, algo must exit
	}

	@Override
	public String getMessage(Context context) {
		String comment = "";
		// Name X with year 1900 and not once gives X (1900г.). Year 0, or once, gives just the
		// name.
		if (year_of_holiday_begin!=0 && !once)
			comment += (String.valueOf(year_of_holiday_begin) + "г.");
		if (comment.length()>0)
			comment = " (" + comment + ")";
		return name + comment;
	}
	
	

}
