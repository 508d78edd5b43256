/*
 * Opens a 24-hour time picker seeded with the stored notification time and keeps it in the
 * activity's time_picker_dialog field; the given listener receives the picked time.
 */
package com.galrator.birthday;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;

class TimePickerClickListener implements Preference.OnPreferenceClickListener {

    final ActPreferences activity;
    private final Context context;
    private final TimePickerDialog.OnTimeSetListener timeSetListener;

    TimePickerClickListener(ActPreferences activity, Context context, TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.activity = activity;
        this.context = context;
        this.timeSetListener = timeSetListener;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String time = Prefs.getNotificationTime(context);
        // Expects the "HH:mm" form, so "07:30" gives hour 7 and minute 30; a value without a colon
        // or with non-digit parts throws here.
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int min = Integer.parseInt(split[1]);
        activity.time_picker_dialog = new TimePickerDialog(activity, timeSetListener, hour, min, true);
        activity.time_picker_dialog.show();
        return true;
    }
}
