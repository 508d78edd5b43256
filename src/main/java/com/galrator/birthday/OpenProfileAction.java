/*
 * Opens the contact's profile; the item must be a ContactBirthdayEvent.
 */
package com.galrator.birthday;

import android.content.Context;

class OpenProfileAction implements Action {

	@Override
	public void perform(Context context, BirthdayListItem item) {
		ContactBirthdayEvent.openContact(context, (ContactBirthdayEvent)item);
	}

}
