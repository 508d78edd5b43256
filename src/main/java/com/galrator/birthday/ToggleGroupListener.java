/*
 * Makes the nested "choose_calendars" group follow a boolean preference, enabling or disabling it,
 * and always accepts the change.
 */
package com.galrator.birthday;

import android.preference.Preference;
import android.preference.PreferenceGroup;

class ToggleGroupListener implements Preference.OnPreferenceChangeListener {

    final ActPreferences activity;
    private final PreferenceGroup calendarGroup;

    ToggleGroupListener(ActPreferences activity, PreferenceGroup calendarGroup) {
        this.activity = activity;
        this.calendarGroup = calendarGroup;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferenceGroup inner = (PreferenceGroup) calendarGroup.findPreference("choose_calendars");
        // newValue must be a Boolean, as sent by a checkbox preference; a missing group is
        // skipped.
        if (inner!=null)inner.setEnabled((Boolean) newValue);
        return true;
    }
}
