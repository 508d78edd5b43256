/*
 * Shows one settings page from Honeycomb on. It reads the "pref-resource" argument, resolves it to
 * an XML id, loads that page, and then lets the hosting ActPreferences run the same
 * initPreferences that the older screens use.
 */
package com.galrator.birthday;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActPreferencesFrg extends PreferenceFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		final String pref_name = args.getString("pref-resource");
		final Context context = getActivity().getApplicationContext();
		final int caller_xml_id = Prefs.findXmlIdByTitle(context, pref_name);
		// An id of 0 means the title matched nothing. The screen is then left empty and
		// initPreferences logs and returns.
		if(caller_xml_id!=0){
			addPreferencesFromResource(caller_xml_id);
		}					
		PreferenceScreen root_pf = getPreferenceScreen();
		((ActPreferences)getActivity()).initPreferences(root_pf);
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true); // for back button in ActionBar since API 11
	}
}
