/*
 * Builds the dated items the app shows. generateEvents merges holidays, contact birthdays and,
 * outside the widget, Friday 13th, special and calendar events over a window of days, then sorts
 * them. filterUpcoming, capSize and extractEntries trim or pick from such a list. collectFor
 * returns the sorted history events for one source entry, read either from its raw resource or
 * from a half-year file.
 */
package com.galrator.birthday;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EventGenerator {
    
    /**
     * Limit on upcoming items: 50 on Honeycomb and later, 10 on older releases.
     */
    private static final int maxUpcoming = Utils.hasHoneycomb()?50:10;

    public static ArrayList<BirthdayListItem> filterUpcoming(Context context, final ArrayList<BirthdayListItem> events){
        final int numDays = Prefs.getNumDaysToLook(context);
        final ArrayList<BirthdayListItem> upcomingEvents = new ArrayList<BirthdayListItem>();
        int upcomingCount = 0;
        for (BirthdayListItem someEvent : events) {
            // Keeps only items not yet past and within the NumDaysToLook window, which is read
            // once above.
            if (someEvent.isPast() || !someEvent.isWithinDays(numDays)) continue;
            upcomingEvents.add(someEvent);
            if (upcomingCount >= maxUpcoming) break;
            upcomingCount++;
        }
        return upcomingEvents;
    }
    
    public static ArrayList<HistoryEvent> collectFor(BirthdayEntry holiday){
        final ArrayList<HistoryEvent> events = new ArrayList<HistoryEvent>();
        final Calendar today = Utils.today();
        // Matched by id before the resource check because this entry is registered with raw
        // resource 0 and its text comes from the two half-year files; any other entry with
        // resource 0 yields an empty list.
        if (holiday.id.equals("ru_dayinhistory")){
            events.addAll(loadRussianHistory(today));
        } else if (holiday.rawResId != 0) {
            Utils.log("--- "+holiday.title);
            final EventCollector eventCollector = new EventCollector(today, events);
            FileStore.readRawResource(holiday.rawResId, eventCollector, null);
        }
        Collections.sort(events, new EventDateComparator());
        return events; 
    }
    
    public static ArrayList<BirthdayListItem> capSize(ArrayList<BirthdayListItem> events){
        // Lists of 100 or fewer come back as the same object; longer ones are copied into a new
        // list of the first 100, so later edits do not reach the caller's list.
        if (events.size() > 100){
            return new ArrayList<BirthdayListItem>(events.subList(0, 100));
        }
        return events;
    }
    
    private static ArrayList<HistoryEvent> loadRussianHistory(Calendar calendar){
        final Context context = App.getAppContext();
        final ArrayList<HistoryEvent> historyEvents = new ArrayList<HistoryEvent>();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int month = calendar.get(Calendar.MONTH)+1;
        // Calendar months are zero-based, hence the +1; for 5 March the marker line is <day
        // d="5.3"> with no zero padding.
        final String search = "<day d=\""+day+"."+month+"\">";
        // January to June come from the first file, July to December from the second.
        final int file = (month<=6)? R.raw.ru_interesting1 : R.raw.ru_interesting2;
        String line = new String();
        try {
            InputStream inputStream =  context.getResources().openRawResource(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"utf-8"), 512);
            while((line = reader.readLine()) != null){
                // Once the day's opening marker is found, lines are parsed until </day> or end of
                // file, then the outer scan stops, so only the first matching section is read.
                if (line.startsWith(search)){
                    while ((line = reader.readLine())!=null) {
                        if (line.startsWith("</day>")) break;
                        final HistoryEvent event = HistoryEvent.parseHtml(line);
                        if (event !=null) historyEvents.add(event);
                    }
                    break;
                }
            }
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            Utils.logError(e);
        }
        return historyEvents;
    }

    /**
     * Here we generate all the birthdays, holidays, etc.
     */
    public static ArrayList<BirthdayListItem> generateEvents(boolean isWidget){
    	
    	Utils.log("GENERATOR START!");
    	
        final Context context = App.getAppContext();
        // The widget looks one day ahead; otherwise the larger of the two look-ahead preferences
        // plus 2 is used, e.g. 7 and 14 give 16.
        final int numDays = (isWidget) ? 1 : Math.max(Prefs.getNumDaysToLook(context), Prefs.getNumDaysToLookUpcoming(context)) +2;
        final ArrayList<BirthdayListItem> events = new ArrayList<BirthdayListItem>();
        final Calendar today = Utils.today();
        // Moved back two days, not one; non-widget generation starts from this date while the
        // widget starts today.
        final Calendar yesterday = (Calendar) today.clone(); yesterday.add(Calendar.DAY_OF_MONTH,-2);
        final Calendar start = isWidget? today : yesterday;
        
        // generate events
        events.addAll(RussianHolidayEvent.getRussianHolidays(context, today, start, numDays));
        if (Prefs.isShowContacts(context)) events.addAll(ContactBirthdayEvent.getContactBirthdays(context, today, start, numDays));
        if (!isWidget){
            if (Prefs.isFridaysEnabled(context)) events.addAll(Friday13Event.getFriday13Events(context, today, start, numDays));
            events.addAll(OtherEventsGenerator.buildSpecialEvents(context, today, start, numDays));
            if (Prefs.isShowCalendar(context)) events.addAll(CalendarEvent.getEvents(context, today, start, numDays));
        }
        
        Collections.sort(events, new EventEntryComparator());

        return events;
    }
    
    public static List extractEntries(final Context context, final ArrayList<BirthdayListItem> rawItems){
        final ArrayList items = new ArrayList();
        for (BirthdayListItem someItem : rawItems){
            // Only items dated today whose settings mark them as a person contribute, and only
            // their titles.
            if (!someItem.isToday() || !someItem.settings.isPerson) continue;
            items.add(someItem.title);
        }
        return items;
    }
}
