/*
 * A special list entry with a fixed localized title, flagged as a special day that shows the
 * Friday-13 legend.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.Calendar;

class EndOfWorldEvent extends BirthdayListItem {

    EndOfWorldEvent(Context c, Calendar entityDate, Calendar today) {
        super(entityDate, today);
        title = c.getString(R.string.end_of_the_world);
        settings.isSpecial = true;
        settings.specialDay = LegendType.FRIDAY13;
    }
}
