/*
 * Opens a web page when a preference is clicked: the listener holds a URL map and one key, looks
 * the key up on each click and starts a view intent for that address from the preference group's
 * context.
 */
package com.galrator.birthday;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.util.HashMap;

class AboutClickListener implements Preference.OnPreferenceClickListener {
	final ActPreferences activity;
	final private String key;
	final private HashMap urls;
	final private PreferenceGroup preferenceGroup;

	AboutClickListener(ActPreferences _activity, HashMap _urls, String _key, PreferenceGroup _preferenceGroup){
		activity = _activity;
		urls = _urls;
		key = _key;
		preferenceGroup = _preferenceGroup;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	try {
	   		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( (String) urls.get(key) ));
	   		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //запускаємо з контексту групи налаштувань, тому відкриваємо як нову задачу
	   		preferenceGroup.getContext().startActivity(browserIntent);
    	} catch (Exception e){
    		e.printStackTrace();
    	}
		// Returning true reports the click as handled, even when opening the page threw and was
		// only printed.
		return true;
	}
}
