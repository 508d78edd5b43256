/*
 * Builds list items from the bundled holiday files and the user's birthday file.
 * getRussianHolidays collects ParsedEvents through HolidayCollector and adds shared files when
 * certain regional or church sets are enabled. It then resolves each event's date in this year and
 * next and keeps the dates that fall in range.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class RussianHolidayEvent extends BirthdayListItem {

	private RussianHolidayEvent(Context context, Calendar date, Calendar today, BaseEvent event){
		super(date, today);
		// The settings object is shared with the parsed event by reference, not copied.
		this.settings = event.settings;
		// Person entries get a formatted label with their year. Other entries with a year show it
		// in parentheses, for example "Event (1990)".
		if (settings.isPerson){
			title = EventTextFormatter.buildDateLabel(context, event.title, event.settings.year, date, false);
		} else if (this.settings.year != 0){
			title = event.title + " (" + event.settings.year + ")";
		} else {
			title = event.title;
		}
		calendarName = event.calendarName;
	}

	/**
	 * Gathers the enabled holiday files, the shared sets they imply and the user's birthday file.
	 * It then keeps each occurrence in this or next year that falls 0 to daysMax - 1 days from
	 * start.
	 */
	public static ArrayList<RussianHolidayEvent> getRussianHolidays(Context context, Calendar today, Calendar start, int daysMax) {
		final ArrayList<ParsedEvent> rawEvents = new ArrayList<ParsedEvent>();
		// Any of these three ids pulls in the shared common file. These ids, or the church set,
		// also pull in the easter file.
		Set<String> ruHolidays = new HashSet<String>(Arrays.asList("ru_russia","ru_ukraine","ru_belarus"));
		boolean ru = false;
		boolean church = false;
		for(BirthdayEntry holiday : HolidayRegistry.getEnabledHolidays(context)){
			Utils.log("--- " + holiday.title);
			HolidayCollector eventParser = new HolidayCollector(holiday, rawEvents);
			FileStore.readRawResource(holiday.rawResId, eventParser, null);
			if (ruHolidays.contains(holiday.id)){
				ru = true;
			}
			if ("ru_church".equals(holiday.id)){
				church = true;
			}
		}
		
		if (ru){
			BirthdayEntry holiday = new BirthdayEntry(
					false, 
					"ru_common_sng", 
					R.raw.ru_common_sng, 
					Language.RU, 
					"Общее",
					null,
					true,
					false);
			HolidayCollector eventParser = new HolidayCollector(holiday, rawEvents);
			FileStore.readRawResource(holiday.rawResId, eventParser, null);
		}
		
		if (ru || church){
			BirthdayEntry holiday = new BirthdayEntry(
					false, 
					"ru_common_easter", 
					R.raw.ru_common_easter, 
					Language.RU, 
					"Пасхальные",
					null,
					true,
					false);
			HolidayCollector eventParser = new HolidayCollector(holiday, rawEvents);
			FileStore.readRawResource(holiday.rawResId, eventParser, null);
		}
		
		rawEvents.addAll(BirthdayFileManager.loadBirthdays(context));
		
		final ArrayList<RussianHolidayEvent> allEvents = new ArrayList<RussianHolidayEvent>();
		final int year = start.get(Calendar.YEAR);
		for (ParsedEvent event : rawEvents) {
			for (int y = year; y<=year+1; y++){
				// Single-year entries appear only in their own year, so one marked for 2024 is
				// skipped while y is 2023.
				if (event.settings.singleYear && event.settings.year != y) {
					continue; //holidays bound to one exact year
				}
				Calendar eventCalendar = event.getCalendarForYear(y);
				// A null calendar means the provider gave no date for that year, and the entry is
				// skipped.
				if (eventCalendar != null){
					long diff = Utils.daysBetween(start, eventCalendar); 
					// For example, start 20 Dec 2023 with daysMax 30 keeps a 13 Jan entry for
					// 2024, which is 24 days ahead, while a day exactly 30 days ahead is excluded.
					if (diff>=0 && diff<daysMax){
						allEvents.add(new RussianHolidayEvent(context, eventCalendar, today, event));
					}
				}
			}
		}
		return allEvents;
	}
}
