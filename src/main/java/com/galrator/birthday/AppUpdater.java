/*
 * Runs one-time preference upgrades when the installed app version differs from the one stored
 * under "app_version". checkAppVersion reads both values and passes the old one to
 * upgradePreferences. Only after that does it save the new version, so the upgrade steps run once
 * per version change. An empty stored version copies legacy boolean keys to their new names and
 * sets region-based defaults. Stored versions 3.00 through 3.06 get a prompt to replace the
 * widget.
 */
package com.galrator.birthday;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

public final class AppUpdater {

	public static void checkAppVersion(final Context context) {
		final String newVersion = Utils.getAppVersion(context);
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final String oldVersion = sp.getString("app_version", "");
		// Equal versions mean the upgrade already ran, so no preference is touched.
		if (newVersion.equals(oldVersion)) {
			return;
		}
		upgradePreferences(context, sp, oldVersion);
		Prefs.setString(context, "app_version", newVersion);
	}

	/**
	 * Only ever switches flags on. Language "rus" or "ukr" enables the agenda flag, and the SIM
	 * country picks at most one widget flag: country "ua" with "ukr" sets widget_ua_ukraine, while
	 * "ua" with any other language sets none.
	 */
	private static void enableRegionDefaults(Context context) {
		String iso3Language = Utils.getLanguageIso3(context);
		//agenda
		if ("rus".equals(iso3Language)||"ukr".equals(iso3Language)) {
			Prefs.setBoolean(context, "agenda_ru_dayinhistory", true);
		}

		//widget
		String geoCountry = Utils.getSimCountry(context);
		Utils.log("Country:"+ geoCountry);
		if ("ua".equals(geoCountry)) {
			if ("rus".equals(iso3Language)) {
				Prefs.setBoolean(context, "widget_ru_ukraine", true);
			} else if ("ukr".equals(iso3Language)) {
				Prefs.setBoolean(context, "widget_ua_ukraine", true);
			}
		} else if ("ru".equals(geoCountry)) {
			Prefs.setBoolean(context, "widget_ru_russia", true);
		} else if ("by".equals(geoCountry)) {
			Prefs.setBoolean(context, "widget_ru_belarus", true);
		}
	}

	private static void migratePreferences(Context context, SharedPreferences sp, String oldVersion) {
		copyBooleanPref(context, sp, "ShowContacts", "show_contacts");
		copyBooleanPref(context, sp, "ShowCalendar", "show_calendar");
		copyBooleanPref(context, sp, "ShowUkrainianPre", "widget_ru_ukraine");
		copyBooleanPref(context, sp, "ShowRussianPreSkunsofob", "widget_ru_russia");
		copyBooleanPref(context, sp, "ShowBelorussianPre", "widget_ru_belarus");
		copyBooleanPref(context, sp, "ShowCzechPre", "widget_cz_czech");
		copyBooleanPref(context, sp, "ShowSunEclipses", "widget_ru_eclipses");
		copyBooleanPref(context, sp, "ShowFridays13", "fridays");
		copyBooleanPref(context, sp, "ShowZodiacFlag", "zodiac");
		copyBooleanPref(context, sp, "ShowBirthYear", "birth_year");
		showReplaceWidgetToast(context);
	}

	private static void copyBooleanPref(Context context, SharedPreferences sp, String oldKey, String newKey) {
		// A missing old key copies as false, so the new key is always written.
		Prefs.setBoolean(context, newKey, sp.getBoolean(oldKey, false));
	}

	private static void showReplaceWidgetToast(final Context context) {
		// Shows the same toast twice; the first exception is logged and ends the loop.
		for (int i = 0; i < 2; i++) {
			try {
				Toast toast = Toast.makeText(context, context.getString(R.string.please_replace_widget), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} catch (Exception ex) {
				Utils.logError(ex);
				break;
			}
		}
	}

	private static void upgradePreferences(Context context, SharedPreferences sp, String oldVersion) {
		if (oldVersion.equals("")) {
			// Legacy keys are copied only when either old region flag is set, and both are cleared
			// afterwards; the region defaults below still apply for every empty version.
			if(sp.getBoolean("ShowRussianPreSkunsofob", false) || sp.getBoolean("ShowUkrainianPre", false)){
				migratePreferences(context, sp, oldVersion);
				Prefs.setBoolean(context, "ShowRussianPreSkunsofob", false);
				Prefs.setBoolean(context, "ShowUkrainianPre", false);
			}
			enableRegionDefaults(context);
		} else if (oldVersion.equals("3.00")) {
			//empty for now
		}
		if (oldVersion.equals("3.00") || 
				oldVersion.equals("3.01") ||
				oldVersion.equals("3.02") ||
				oldVersion.equals("3.03") ||
				oldVersion.equals("3.04") ||
				oldVersion.equals("3.05") ||
				oldVersion.equals("3.06")) {
			showReplaceWidgetToast(context);
		}
	}

}
