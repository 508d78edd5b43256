/*
 * A list entry whose only setup beyond the base dates is a fixed localized title.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;

class ProgrammersDayEvent extends BirthdayListItem {

    ProgrammersDayEvent(Context c, Calendar entityDate, Calendar today) {
        super(entityDate, today);
        title = c.getString(R.string.programmers_day);
    }
}
