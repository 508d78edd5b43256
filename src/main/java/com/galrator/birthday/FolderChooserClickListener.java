/*
 * Preference click handler that opens ActFolderChooser for a result with request code 0, so the
 * activity gets the chooser's result back in its result callback.
 */
package com.galrator.birthday;

import android.content.Intent;
import android.preference.Preference;

class FolderChooserClickListener implements Preference.OnPreferenceClickListener {

    final ActPreferences activity;

    FolderChooserClickListener(ActPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, ActFolderChooser.class);
        activity.startActivityForResult(intent,0);
        return true;
    }
}
