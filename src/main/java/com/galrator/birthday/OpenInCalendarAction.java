/*
 * Opens a calendar event's view screen, then sets ActPager.refreshPending; the cast needs a
 * CalendarEvent item.
 */
package com.galrator.birthday;

import android.content.Context;

class OpenInCalendarAction implements Action {

	@Override
	public void perform(Context context, BirthdayListItem item) {
		CalendarEvent.startCalendarActivity(context, ((CalendarEvent)item).createViewIntent(context));
		ActPager.refreshPending = true;
	}
}
