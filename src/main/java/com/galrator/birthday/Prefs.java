/*
 * Reads and writes app settings in the default shared preferences under fixed string keys, each
 * getter supplying its own default when the key is absent. Setters commit synchronously. The
 * keyToXml table links preference screens to their XML so defaults can be loaded and a screen
 * found by its title. Look-ahead day counts are stored as strings and parsed on read.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class Prefs {

	/**
	 * Shared mutable map keyed by the string resource ids from PrefXmlMap.
	 */
	@SuppressLint("UseSparseArrays")
	public final static HashMap<Integer,Integer> keyToXml = new PrefXmlMap();

    /**
     * Compares the resolved text of each key resource with the title and returns the matching XML
     * resource, or 0 when none matches; if two keys had the same text, which one wins depends on
     * hash order.
     */
    public static int findXmlIdByTitle(Context context, String title){
        for(Integer someKey : keyToXml.keySet()){
            if (context.getText(someKey).equals(title)){
                return keyToXml.get(someKey);
            }
        }
        return 0;
    }
	
	/**
	 * Applies defaults from every screen's XML; with readAgain true the files are read on each
	 * call, and the platform writes only keys that have no value yet, so user choices are kept.
	 */
	public static void initDefaults(Context context){
        for(Integer someKey : keyToXml.keySet()){
            PreferenceManager.setDefaultValues(context, keyToXml.get(someKey), true);
        }
	}

	public static void setString(Context context, String key, String value){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key,value);
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns.
        editor.commit();
    }
	
	public static void setBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key,value);
        editor.commit();
    }

	public static boolean isPrefEnabled(Context context, CalendarInfo calendarInfo){
        // Calendars default to enabled, unlike the other boolean settings here, which default to
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(calendarInfo.getCalendarKey(), true);
    }

    public static void setApplicationFolder(Context context, String value){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("ApplicationFolder", value);
        editor.commit();
    }
    
    public static boolean isZodiacEnabled(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("zodiac",false);
    }
    
    public static void setNotificationTime(Context context, String value){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("notification_time", value);
        editor.commit();
    }

    public static boolean isFridaysEnabled(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fridays",false);
    }

    public static String getDisplayType(Context context){
        // Defaults to NDAYS_DDMM when unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DisplayType","NDAYS_DDMM");
    }

    public static String getDisplayDateFormat(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DisplayDateFormat","dd.MM");
    }

    public static boolean isShowCalendar(Context context){
    	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean("show_calendar",false);
	}
	
	public static boolean isShowContacts(Context context){
    	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getBoolean("show_contacts",false);
	}
	
	public static boolean isShowBirthYear(Context context){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("birth_year",false);
	}
	
	public static String getDefaultColor(Context context){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("color_default", context.getString(R.string.color_default));
	}
	
	public static String getDisabledColor(Context context){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("color_disabled", context.getString(R.string.color_disabled));
	}
	
	public static String getBirthdayColor(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("color_birthday", context.getString(R.string.color_birthday));
	}
	
	public static String getContactColor(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("color_contact", context.getString(R.string.color_contact));
	}
	
	public static String getCalendarColor(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("color_calendar", context.getString(R.string.color_calendar));
	}
	
	public static String getNonworkColor(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("color_nonwork", context.getString(R.string.color_nonwork));
	}
	
	public static String getWidgetPressAction(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("onwidgetpress_action", "activity");
	}
	
	public static String getApplicationFolder(Context context){
		// When unset, the default is a folder under external storage, with a trailing slash.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ApplicationFolder", Environment.getExternalStorageDirectory() + "/DarkBirthday/");
	}
    
    public static String getNotificationTime(Context context){
    	// Stored as text; the default is 10:00.
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("notification_time", "10:00");
    }
    
    public static boolean isBirthdaysNotify(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birthdays_notify",false);
    }

    /**
     * The value is stored as a string and parsed here; a missing key gives 0, and non-numeric text
     * is logged and also gives 0, e.g. "7" gives 7 and "abc" gives 0.
     */
    public static int getNumDaysToLook(Context context){
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int result = 0;
        try{
            final String prefNumDaysToLook = defaultSharedPreferences.getString("NumDaysToLook","0");
            result = Integer.parseInt(prefNumDaysToLook);
        } catch (Exception e){
            Utils.logError(e);
        }
        return result;
    }

    /**
     * Same parsing as getNumDaysToLook, for the NumDaysToLookInUpcoming key.
     */
    public static int getNumDaysToLookUpcoming(Context context){
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int result = 0;
        try{
            final String prefNumDaysToLook = defaultSharedPreferences.getString("NumDaysToLookInUpcoming","0");
            result = Integer.parseInt(prefNumDaysToLook);
        } catch (Exception e){
            Utils.logError(e);
        }
        return result;
    }
    
    /**
     * Each setter takes a fresh editor for a single change and commits it.
     */
    private static SharedPreferences.Editor getEditor(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
    
}
