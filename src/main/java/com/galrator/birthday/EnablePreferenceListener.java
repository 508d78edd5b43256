/*
 * Enables the dependent preference exactly when the changed preference's new value prints as
 * "true", and always accepts the change.
 */
package com.galrator.birthday;

import android.preference.Preference;

class EnablePreferenceListener implements Preference.OnPreferenceChangeListener {

    final ActPreferences activity;
    private final Preference dependent;

    EnablePreferenceListener(ActPreferences activity, Preference dependent) {
        this.activity = activity;
        this.dependent = dependent;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any value whose string form is not exactly "true", including "TRUE", disables the
        // dependent.
        dependent.setEnabled(newValue.toString().equals("true"));
        return true;
    }
}
