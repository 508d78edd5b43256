/*
 * Parses one text line of the form "day.month.year[,flags] name" into a birthday event for a given
 * year and formats its display text. tryParse fills cal, name, year_of_birth and the inherited
 * once and color fields, returning PARSE_RES_OK or PARSE_RES_SYNTAX_ERROR; getMessage then hands
 * those fields to the static getBirthdayView. getAnniversaryView is a matching formatter with no
 * zodiac part.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Birthday extends ParseableEvents {
	String name;
	int year_of_birth;
	{ priority = 10; }

	@Override
	public int tryParse(Context context, String line, int cur_year) {
        // Rebuilding through the three-field constructor drops the time of day, leaving today's
        // date at midnight.
        cal = Calendar.getInstance();
        cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// Seven characters is the shortest line that can hold a date, a space and a name.
		if( line.length()<7 )//1.1.98 N
			return PARSE_RES_SYNTAX_ERROR;
		int first_space = line.indexOf(' ');
		if( first_space==-1 )
			return PARSE_RES_SYNTAX_ERROR;
		String date_unparsed =line.substring(0,first_space);
		name=line.substring(first_space+1, line.length());
		// Anything after a comma in the date part is a flag list; a flag containing "1" sets once.
		String [] date_and_params = date_unparsed.split(",");
		if( date_and_params.length<1 )
			return PARSE_RES_SYNTAX_ERROR;
		String [] date_splitted = date_and_params[0].split("\\.");
		if( date_splitted.length!=3 )
			return PARSE_RES_SYNTAX_ERROR;
		if( date_and_params.length==2 && date_and_params[1].contains("1") )
            once = true;
		try {
			cal.set(Calendar.YEAR, cur_year);
			// Calendar months are zero-based, hence the −1; the date is moved into cur_year while
			// the written year is kept as year_of_birth.
			cal.set(Calendar.MONTH, Integer.parseInt(date_splitted[1])-1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date_splitted[0]));
			year_of_birth =Integer.parseInt(date_splitted[2]);
		}
		catch( Exception e ){
			return PARSE_RES_SYNTAX_ERROR;
		}
		
		color = Settings.getBirthdayColor(context);

		return PARSE_RES_OK;
	}

	@Override
	public String getMessage(Context context) {
		return getBirthdayView(context, name, year_of_birth, cal);
	}

	/**
	 * A birth year of 0 hides the age and year; the optional parts are joined with ", " and
	 * wrapped in parentheses only when at least one is present, so a bare name stays bare.
	 */
	public static String getBirthdayView(Context context, String name, int year_of_birth, Calendar cal ) {
		int new_age = (cal.get(Calendar.YEAR)-year_of_birth);
		String comment1="";
		if( year_of_birth!=0 )
			comment1+= new_age;
		if( Settings.getShowZodiacFlag(context) ) {
			if( comment1.length()>0 )
				comment1+=", ";
			comment1+=EventTextFormatter.zodiacSign( context, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH)+1 );
		}
		if( Settings.getShowBirthYear(context) && year_of_birth!=0 ){
			if( comment1.length()>0 )
				comment1+=", ";
			comment1+=String.valueOf(year_of_birth) + context.getString(R.string.year_short);
		}
		if( comment1.length()>0 )
			comment1=" ("+ comment1+")";

		return name+comment1;
	}

	/**
	 * Same layout as getBirthdayView without the zodiac sign, with the anniversary label placed
	 * before the name.
	 */
	public static String getAnniversaryView( Context context, String name, int year, Calendar cal ){
		int new_age = (cal.get(Calendar.YEAR)-year);
		String comment1="";
		if( year !=0 )
			comment1+= new_age;
		if( Settings.getShowBirthYear(context) && year !=0 ){
			if( comment1.length()>0 )
				comment1+=", ";
			comment1+=String.valueOf(year) + context.getString(R.string.year_short);
		}
		if( comment1.length()>0 )
			comment1=" ("+ comment1+")";
		return context.getString(R.string.anniversary)+" "+name+comment1;
	}
}
