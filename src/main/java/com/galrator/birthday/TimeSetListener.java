/*
 * Saves a picked time as the notification time, shows it as the preference summary and reschedules
 * the alarm so the new time takes effect.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ActPreferences activity;
    private final Context context;
    private final Preference timePreference;

    TimeSetListener(ActPreferences activity, Context context, Preference timePreference) {
        this.activity = activity;
        this.context = context;
        this.timePreference = timePreference;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTimeSet(TimePicker picker, int hour, int min) {
        // Zero-padded, so hour 7 and minute 5 are stored as "07:05", the form
        // TimePickerClickListener splits on the colon.
        String time = String.format("%02d:%02d", hour, min);
        Prefs.setNotificationTime(context, time);
        timePreference.setSummary(time);
        Notifications.scheduleAlarm(context, false);
    }

}
