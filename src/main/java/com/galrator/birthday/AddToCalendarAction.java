/*
 * Menu command that opens the calendar's event editor, prefilled from the chosen list item.
 */
package com.galrator.birthday;

import android.content.Context;

class AddToCalendarAction implements Action {

	@Override
	public void perform(Context context, BirthdayListItem item) {
		CalendarEvent.startCalendarActivity(context, CalendarEvent.createEditIntent(context, item));
	}

}
