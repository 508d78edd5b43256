package com.galrator.birthday;

import android.content.Context;
import android.preference.Preference;

class ColorPickerClickListener implements Preference.OnPreferenceClickListener {

    final ActPreferences activity;
    private final Context context;

    ColorPickerClickListener(ActPreferences activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    public boolean onPreferenceClick(Preference preference) {
		// The dialog is kept in activity.second_dialog because ColorConfirmListener reads the
		// colour from it and dismisses it there.
		activity.second_dialog = new ColorPickerDialog(activity, activity.getResources().getColor(android.R.color.background_dark), new ColorConfirmListener(this,context));
		activity.second_dialog.show();
        // Returning true marks the click as handled.
        return true;
    }

}
