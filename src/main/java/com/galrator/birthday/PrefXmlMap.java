/*
 * Maps the string resource of each preference screen's key to that screen's XML resource; Prefs
 * looks screens up in it by title and loads defaults from every XML listed.
 */
package com.galrator.birthday;

import java.util.HashMap;

class PrefXmlMap extends HashMap<Integer,Integer>{
    PrefXmlMap(){
        put(R.string.key_prefs_holidays, R.xml.prefs_holidays);
        put(R.string.key_prefs_other_events, R.xml.prefs_other_events);
        put(R.string.key_prefs_preferences, R.xml.prefs_preferences);
        put(R.string.key_prefs_pages, R.xml.prefs_pages);
        put(R.string.key_prefs_design, R.xml.prefs_design);
        put(R.string.key_prefs_about, R.xml.prefs_about);
    }
}
