/*
 * Preference click handler that launches the intent built by the activity's
 * createFullVersionIntent and reports the click as handled.
 */
package com.galrator.birthday;

import android.preference.Preference;

class StartActivityClickListener implements Preference.OnPreferenceClickListener {

    final ActPreferences activity;

    StartActivityClickListener(ActPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(activity.createFullVersionIntent());
        return true;
    }
}
