package com.galrator.birthday;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class OtherEventsGenerator {
	/**
	 * Only days from 0 up to daysOffset-1 ahead of now are added; past dates are skipped.
	 */
	public static ArrayList buildSpecialEvents(Context c, Calendar today, Calendar now, int daysOffset) {
	    ArrayList result = new ArrayList();

            //День программиста
            Calendar cProgrammer = (Calendar) now.clone(); //берем календарь текущего времени
            // Day 256 of now's year, so the month and day depend on whether the year is a leap
            // year.
            cProgrammer.set(Calendar.DAY_OF_YEAR, 256); //256-й день года
            long daysToProgrammersDay = Utils.daysBetween(now, cProgrammer);
            if (daysToProgrammersDay >= 0 && daysToProgrammersDay < daysOffset) { //если полученный день программиста в этом году еще не прошел и находится в пределах N дней - добавить его
                result.add(new ProgrammersDayEvent(c, cProgrammer, today));
            }

        //конец света
        Calendar cEndWorld = (Calendar) now.clone();
        cEndWorld.set(Calendar.DAY_OF_MONTH, 21);
        cEndWorld.set(Calendar.MONTH, Calendar.DECEMBER);
        // A fixed year, so this event is added only while that date is from 0 up to daysOffset-1
        // days ahead of now.
        cEndWorld.set(Calendar.YEAR, 2012);
        long daysToEndOfWorld = Utils.daysBetween(now, cEndWorld);
        if (daysToEndOfWorld >= 0 && daysToEndOfWorld < daysOffset) { //если дата конца света еще не прошла и находится в пределах N дней - добавить ее
            result.add(new EndOfWorldEvent(c, cEndWorld, today));
        }

        return result;
	}
}
