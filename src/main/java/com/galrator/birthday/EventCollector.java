/*
 * Parses each line it receives against the date fixed at construction and appends every non-null
 * HistoryEvent to the caller's list, which this collector fills but never clears.
 */
package com.galrator.birthday;

import java.util.ArrayList;
import java.util.Calendar;

class EventCollector implements LineCallback {
    
    private final Calendar date;
    private final ArrayList events;
    
    EventCollector(Calendar date, ArrayList events){
        this.date = date;
        this.events = events;
    }
    @Override
    public boolean accept(String line) {
        final HistoryEvent event = HistoryEvent.parseDate(line, date);
        if (event !=null) events.add(event);
        return true;
    }
    
}
