/*
 * Passes every preference change to the activity's updateSummary with the new value, and always
 * lets the change be saved.
 */
package com.galrator.birthday;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final ActPreferences activity;

    PreferenceChangeListener(ActPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.updateSummary(preference,newValue);
        return true;
    }
}
