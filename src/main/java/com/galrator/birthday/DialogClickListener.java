/*
 * Preference click handler that opens a choice dialog and keeps it in the activity's dialog field.
 */
package com.galrator.birthday;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;

/**
 * Opens a choice dialog over choices. The pick is handled by PrefChoiceListener with the given
 * key and group.
 */
class DialogClickListener implements Preference.OnPreferenceClickListener {

    final ActPreferences activity;
    private final String[] choices;
    private final Context context;
    private final String key;
    private final PreferenceGroup preferenceGroup;

    DialogClickListener(ActPreferences activity, String[] choices, Context context, String key, PreferenceGroup preferenceGroup) {
        this.activity = activity;
        this.choices = choices;
        this.context = context;
        this.key = key;
        this.preferenceGroup = preferenceGroup;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A new PrefChoiceListener is built on each click, bound to the stored key, choices and
        // group.
        PrefChoiceListener listener = new PrefChoiceListener(this, context, key, choices, preferenceGroup);
        // Storing the dialog on the activity lets the activity reach it after this method returns.
        activity.dialog = ContextDialogs.createColorDialog(activity, choices, listener);
        activity.dialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
