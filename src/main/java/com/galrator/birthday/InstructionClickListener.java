/*
 * Preference click handler that opens the instruction screen from the preferences activity and
 * reports the click as handled.
 */
package com.galrator.birthday;

import android.content.Intent;
import android.preference.Preference;

class InstructionClickListener implements Preference.OnPreferenceClickListener {
	final ActPreferences activity;

	InstructionClickListener(ActPreferences _activity){
		activity = _activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, ActInstruction.class);
		activity.startActivity(intent);
    	return true;
	}
}
