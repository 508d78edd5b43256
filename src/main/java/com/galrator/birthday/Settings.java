/*
 * Stores every user preference of the app in the default SharedPreferences and exposes each one
 * through a static getter and setter pair, so any Context can read or change a setting without
 * holding an instance. Each getter looks up a fixed string key and, when the key is absent,
 * returns the matching default constant, a literal or a resource string. Each setter writes one
 * key and commits it synchronously. initSettings writes every covered key back with its current or
 * default value, then turns the older custom layout flag into the "Custom" theme. The color
 * getters derive their hex strings from the Monocolor flag.
 */
package com.galrator.birthday;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * Nothing here depends on an Application instance: every member is static and needs only the
 * Context passed in, which selects the preferences file.
 */
public class Settings extends Application {
	
	public static final boolean FULL_VERSION = true;
	/**
	 * Built once, when the class loads, from the external storage root plus a trailing slash, so
	 * callers can append file names directly. A folder stored under ApplicationFolder takes
	 * precedence over it.
	 */
	public static final String APPLICATION_FOLDER_DEFAULT = Environment.getExternalStorageDirectory() + "/DarkBirthday/";
	public static final int DAYS_TO_LOOK_DEFAULT = 7;
	/**
	 * These day windows and the event cap have no preference key, so no user setting or
	 * initSettings call changes them.
	 */
	public static final int DAYS_TO_LOOK_IN_UPCOMING = 60;
	public static final int DAYS_TO_LOOK_IN_UPCOMING_NAMEDAYS = 14;
	public static final int MAX_NUM_EVENTS_IN_UPCOMING = 100;
	/**
	 * A getter returns its *_DEFAULT value only until its key has been written. initSettings
	 * persists that default, so changing a default later affects only installs where the key was
	 * never stored.
	 */
	public static final boolean ZODIAC_FLAG_DEFAULT = true;
	public static final boolean FRIDAYS13_FLAG_DEFAULT = true;
	public static final boolean PROGRAMMERS_FLAG_DEFAULT = false;
	public static final boolean CALENDAR_FLAG_DEFAULT = false;
	public static final boolean CONTACTS_FLAG_DEFAULT = true;
	public static final boolean ORTHODOX_EASTER_FLAG_DEFAULT = false;
	public static final boolean CATHOLIC_EASTER_FLAG_DEFAULT = false;
	public static final boolean UKRAINIAN_PRE_FLAG_DEFAULT = false;
	public static final boolean SHOW_SUN_ECLIPSES_FLAG_DEFAULT = false;

	public static final boolean RUSSIAN_SKUNSOFOB_PRE_FLAG_DEFAULT = false;
	public static final boolean SHOW_BIRTH_YEAR_DEFAULT = false;
	public static final boolean CZECH_PRE_FLAG_DEFAULT = false;
	public static final boolean SHOW_ORTHODOX_NAMEDAYS_DEFAULT = false;

	public static final boolean MONOCOLOR_DEFAULT = false;
	/**
	 * Packed ARGB int: the top byte 0xC0 (192 of 255) is the alpha, so the default background is
	 * partly transparent over a dark grey.
	 */
	public static final int BG_COLOR_DEFAULT = 0xC0333333;
	/**
	 * Hex strings in the same form the color getters below return, ready to drop into HTML font
	 * tags.
	 */
	public static final String default_color = "#FFFFFF";
	public static final String disabled_color = "#999999";
	public static final int FONTSIZE_SMALL_DEFAULT = 13;
	public static final int FONTSIZE_LARGE_DEFAULT = 16;
	/**
	 * "Standard" is one of the two names Theme.getMyLayoutId tests for; any other stored string
	 * makes it pick the custom layouts.
	 */
	public static final String THEME_DEFAULT = "Standard";
	public static final String DISPLAY_TYPE_DEFAULT = "DDMM";
	
	/**
	 * Returns the stored folder or APPLICATION_FOLDER_DEFAULT. Nothing here checks that the path
	 * exists or ends with a slash.
	 */
	public static String getApplicationFolder(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("ApplicationFolder",APPLICATION_FOLDER_DEFAULT);
	}
	
	/**
	 * commit() writes to disk on the calling thread before returning. Its boolean success result
	 * is dropped, as in every setter here.
	 */
	public static void setApplicationFolder(Context context,String new_folder) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("ApplicationFolder",new_folder);
		editor.commit();
	}
	
	/**
	 * The day count is stored as a String, so the int default is converted with String.valueOf for
	 * the fallback. Writing this key with putInt instead would make getString throw
	 * ClassCastException.
	 */
	public static String getDaysToLookString(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("NumDaysToLook",String.valueOf(DAYS_TO_LOOK_DEFAULT));
	}
	
	/**
	 * Parses the stored string and falls back to 0, not DAYS_TO_LOOK_DEFAULT, when parsing fails.
	 */
	public static int getDaysToLook(Context context) {
		int result=0;
		try {
			// For example, "14" yields 14. An empty string, "abc", " 7" with a space, or a number
			// beyond int range throws; the empty catch swallows it and 0 is returned.
			result=Integer.valueOf(getDaysToLookString(context));
		} catch (Exception ex) {			
		}
		return result;
	}
	
	/**
	 * Takes the raw String, so any text can be stored here, and getDaysToLook later turns
	 * unparsable text into 0.
	 */
	public static void setDaysToLook(Context context,String new_days_to_look) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("NumDaysToLook",new_days_to_look);
		editor.commit();
	}
	
	/**
	 * Boolean flags like this one fall back to their *_DEFAULT constant. For example, a fresh
	 * install shows zodiac signs (true) but not Programmers' Day (false) until the user changes
	 * either.
	 */
	public static boolean getShowZodiacFlag(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowZodiacFlag",ZODIAC_FLAG_DEFAULT);		
	}
	
	public static void setShowZodiacFlag(Context context,boolean new_show_zodiac) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowZodiacFlag",new_show_zodiac);
		editor.commit();
	}
	
	public static boolean getShowFridays13(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowFridays13",FRIDAYS13_FLAG_DEFAULT);
	}
	
	public static void setShowFridays13(Context context,boolean new_show_fridays13) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowFridays13",new_show_fridays13);
		editor.commit();
	}
	
	/**
	 * The display type is free text with no validation here; a fresh install gets "DDMM".
	 */
	public static String getDisplayType(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("DisplayType",DISPLAY_TYPE_DEFAULT);
	}	
	
	public static void setDisplayType(Context context,String new_display_type) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("DisplayType",new_display_type);
		editor.commit();
	}
	
	public static boolean getShowProgrammersDay(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowProgrammersDay",PROGRAMMERS_FLAG_DEFAULT);
	}

	public static void setShowProgrammersDay(Context context,boolean new_show_programmers) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowProgrammersDay",new_show_programmers);
		editor.commit();
	}		
	
	public static boolean getShowCalendar(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowCalendar",CALENDAR_FLAG_DEFAULT);
	}

	public static void setShowCalendar(Context context,boolean new_show_calendar) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowCalendar",new_show_calendar);
		editor.commit();
	}		
	
	public static boolean getShowContacts(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowContacts",CONTACTS_FLAG_DEFAULT);
	}

	public static void setShowContacts(Context context,boolean new_show_contacts) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowContacts",new_show_contacts);
		editor.commit();
	}	
	 
	/**
	 * The fallback comes from the string resource default_encoding, so it can differ between
	 * resource configurations, unlike the constant defaults.
	 */
	public static String getEncoding(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("Encoding",context.getString(R.string.default_encoding));
	}

	public static void setEncoding(Context context,String new_encoding) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("Encoding",new_encoding);
		editor.commit();
	}		

	public static boolean getShowOrthodoxEaster(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowOrthodoxEaster",ORTHODOX_EASTER_FLAG_DEFAULT);
	}

	public static void setShowOrthodoxEaster(Context context,boolean new_show_orthodox_easter) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowOrthodoxEaster",new_show_orthodox_easter);
		editor.commit();
	}		
	
	public static boolean getShowCatholicEaster(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowCatholicEaster",CATHOLIC_EASTER_FLAG_DEFAULT);
	}

	public static void setShowCatholicEaster(Context context,boolean new_show_catholic_easter) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowCatholicEaster",new_show_catholic_easter);
		editor.commit();
	}			
	
	public static boolean getShowUkrainianPre(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowUkrainianPre",UKRAINIAN_PRE_FLAG_DEFAULT);
	}

	public static void setShowUkrainianPre(Context context,boolean new_show_ukrainian_pre) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowUkrainianPre",new_show_ukrainian_pre);
		editor.commit();
	}			
	
	public static boolean getShowCzechPre(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowCzechPre",CZECH_PRE_FLAG_DEFAULT);
	}

	public static void setShowCzechPre(Context context,boolean new_value) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowCzechPre",new_value);
		editor.commit();
	}			
	
	public static boolean getShowSunEclipses(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowSunEclipses",SHOW_SUN_ECLIPSES_FLAG_DEFAULT);
	}

	public static void setShowSunEclipses(Context context,boolean new_show_sun_eclipses) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowSunEclipses",new_show_sun_eclipses);
		editor.commit();
	}			
	
	/**
	 * Falls back to literal false. In this class it is read only by initSettings, which migrates a
	 * true value into the "Custom" theme.
	 */
	public static boolean getCustomLayoutFlag(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("CustomLayout",false);
	}
	
	public static void setCustomLayoutFlag(Context context,boolean new_custom_layout_flag){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("CustomLayout",new_custom_layout_flag);
		editor.commit();
	}
	
	/**
	 * Returns whatever theme name was stored; Theme.getMyLayoutId treats names other than
	 * "Standard" and "Android" as custom.
	 */
	public static String getTheme(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("Theme",THEME_DEFAULT);
	}
	
	public static void setTheme(Context context,String new_value){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("Theme",new_value);
		editor.commit();
	}	
	
	/**
	 * Stored with putInt. Writing the same key as another type would make getInt throw
	 * ClassCastException rather than return the default.
	 */
	public static int getBGColor(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getInt("BGColor",BG_COLOR_DEFAULT);
	}
	
	public static void setBGColor(Context context,int new_bg_color){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("BGColor",new_bg_color);
		editor.commit();
	}	

	/**
	 * The small and large font sizes are separate int keys. Nothing here enforces that the small
	 * size stays below the large one or that either is positive.
	 */
	public static int getFontSizeSmall(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getInt("FontSizeSmall",FONTSIZE_SMALL_DEFAULT);
	}
	
	public static void setFontSizeSmall(Context context,int new_size){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("FontSizeSmall",new_size);
		editor.commit();
	}		
	
	public static int getFontSizeLarge(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getInt("FontSizeLarge",FONTSIZE_LARGE_DEFAULT);
	}
	
	public static void setFontSizeLarge(Context context,int new_size){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("FontSizeLarge",new_size);
		editor.commit();
	}

	/**
	 * The key string must stay exactly as written, or values already stored under it stop being
	 * found and the default is returned again.
	 */
	public static boolean getShowRussianPreSkunsofob(Context context) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowRussianPreSkunsofob", RUSSIAN_SKUNSOFOB_PRE_FLAG_DEFAULT);
	}
	public static void setShowRussianPreSkunsofob(Context context,boolean new_value) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowRussianPreSkunsofob",new_value);
		editor.commit();
	}
	
	
	/**
	 * A fresh install returns false (SHOW_BIRTH_YEAR_DEFAULT) until the user enables birth years.
	 */
	public static boolean getShowBirthYear(Context context)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowBirthYear", SHOW_BIRTH_YEAR_DEFAULT);
	}
	public static void setShowBirthYear(Context context,boolean new_value) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("ShowBirthYear",new_value);
		editor.commit();
	}
	
	public static boolean getShowOrthodoxNamedays(Context context) {
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowOrthodoxNamedays", SHOW_ORTHODOX_NAMEDAYS_DEFAULT);
	}
	
	public static void setShowOrthodoxNamedays(Context context,boolean new_value) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=app_preferences.edit();
		editor.putBoolean("ShowOrthodoxNamedays",new_value);
		editor.commit();
	}
	
	/**
	 * Like the encoding, the fallback date format comes from a string resource rather than a
	 * constant.
	 */
	public static String getDateFormat(Context context)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getString("DisplayDateFormat", context.getString(R.string.default_date_format));
	}
	public static void setDateFormat(Context context, String new_value)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("DisplayDateFormat",new_value);
		editor.commit();
	}
	
	/**
	 * The stored key is spelled "ShowAmericalPre", which differs from the method name. Getter and
	 * setter must keep the same spelling, or existing values are lost.
	 */
	public static boolean getShowAmericanPre(Context context)
	{
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowAmericalPre", false);
	}
	public static void setShowAmericanPre(Context context, boolean new_value)
	{
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=app_preferences.edit();
		editor.putBoolean("ShowAmericalPre", new_value);
		editor.commit();
	}
	
	/**
	 * Falls back to a literal false, since no *_DEFAULT constant exists for this flag.
	 */
	public static boolean getShowBelorussianPre(Context context)
	{
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("ShowBelorussianPre",false);
	}
	public static void setShowBelorussianPre(Context context,boolean new_value)
	{
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=app_preferences.edit();
		editor.putBoolean("ShowBelorussianPre",new_value);
		editor.commit();
	}
	
	/**
	 * Falls back to literal false, the same value as MONOCOLOR_DEFAULT. The four color getters
	 * below read this flag.
	 */
	public static boolean getMonocolor(Context context){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		return app_preferences.getBoolean("Monocolor",false);
	}
	
	public static void setMonocolor(Context context,boolean new_value){
		SharedPreferences app_preferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=app_preferences.edit();
		editor.putBoolean("Monocolor",new_value);
		editor.commit();
	}
	
	/**
	 * Each color getter reads Monocolor on every call. When it is true, birthdays, calendar,
	 * non-work days and contacts are all "#FFFFFF". When it is false, each gets its own tint, for
	 * example "#FFFF88" here for birthdays.
	 */
	public static final String getBirthdayColor(Context context){
		return getMonocolor(context) ? "#FFFFFF" : "#FFFF88";
	}
	
	public static final String getCalendarColor(Context context){
		return getMonocolor(context) ? "#FFFFFF" : "#AAFFFF";
	}
	
	public static final String getNonworkColor(Context context){
		return getMonocolor(context) ? "#FFFFFF" : "#FF8888";
	}
	
	public static final String getContactsColor(Context context){
		return getMonocolor(context) ? "#FFFFFF" : "#AAFFAA";
	}

	/**
	 * Reads each listed setting and writes it straight back. Keys already stored keep their
	 * values, and absent keys get their default persisted. Each setter commits on its own, so this
	 * performs one synchronous disk write per line.
	 */
	public static void initSettings(Context context)
	{
		// For example, on a fresh install ApplicationFolder is absent, so the getter returns
		// APPLICATION_FOLDER_DEFAULT and the setter then stores that path.
		setApplicationFolder(context, getApplicationFolder(context));
		// Round-trips the raw string rather than the parsed int, so a non-numeric stored value
		// stays as written instead of being turned into 0.
		setDaysToLook(context, getDaysToLookString(context));
		setShowZodiacFlag(context, getShowZodiacFlag(context));
		setShowFridays13(context, getShowFridays13(context));
		setShowProgrammersDay(context, getShowProgrammersDay(context));
		setDisplayType(context, getDisplayType(context));
		setShowCalendar(context, getShowCalendar(context));
		setShowContacts(context, getShowContacts(context));
		setEncoding(context, getEncoding(context));
		setShowOrthodoxEaster(context, getShowOrthodoxEaster(context));
		setShowCatholicEaster(context, getShowCatholicEaster(context));
		setShowUkrainianPre(context, getShowUkrainianPre(context));
		setShowSunEclipses(context, getShowSunEclipses(context));
		setFontSizeSmall(context, getFontSizeSmall(context));
		setFontSizeLarge(context, getFontSizeLarge(context));
		setShowRussianPreSkunsofob(context, getShowRussianPreSkunsofob(context));
		setShowBirthYear(context, getShowBirthYear(context));
		setShowOrthodoxNamedays(context, getShowOrthodoxNamedays(context));
		setDateFormat(context, getDateFormat(context));
		// Must run before the migration below, so that a "Custom" theme written there is not
		// overwritten by the value re-saved here.
		setTheme(context, getTheme(context));
		setShowAmericanPre(context, getShowAmericanPre(context));
		// migrate the old custom layout flag to the "Custom" theme
		if (getCustomLayoutFlag(context))
		{
			// The flag is cleared right after, so the migration runs once. On later calls the
			// block is skipped and a theme the user has since chosen is kept.
			setTheme(context, "Custom");
			setCustomLayoutFlag(context, false);
		}
	}
}
