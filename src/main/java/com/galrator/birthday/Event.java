/*
 * Dated, prioritized event with display color and description; EventComparator orders events by
 * date, then by priority.
 */
package com.galrator.birthday;

import java.util.Calendar;
import java.util.Comparator;

public class Event {
	protected String color="#FFFFFF";
	protected int priority=0;
	protected boolean nonwork=false;
	protected Calendar cal;
	protected String description;

    public static Event createEvent(Calendar cal, int priority, boolean nonwork, String description){
        Event to_return = new Event();
        // The calendar is cloned, so later changes to the caller's Calendar do not move the event.
        to_return.cal = (Calendar)cal.clone();
        to_return.priority=priority;
        to_return.nonwork=nonwork;
        to_return.description=description;
        return to_return;
    }

    public Event createEvent(Calendar cal, String description){
        // Uses priority 0 and a working day.
        return createEvent(cal,0,false,description);
    }

	public static class EventComparator implements Comparator<Event> {
		@Override
		public int compare(Event object1, Event object2) {
			// Earlier dates come first; on the same date, higher priority sorts first, so 10 comes
			// before 0.
			return object1.cal.after(object2.cal) ? 1 : object1.cal.before(object2.cal) ? -1 : 
				 object1.priority>object2.priority ? -1  : object1.priority<object2.priority ? 1 :
				 0; 
		}
	}
}
