/*
 * Checks how AppUpdater.checkAppVersion carries settings across versions. Old widget keys are
 * copied to their new names and switched off, and region defaults are chosen from the language
 * qualifier and the SIM country. The current version is then stored, and a toast asks the user to
 * replace the widget. Each test writes the default shared preferences first and then triggers the
 * check, either by starting ActPager or by calling it directly.
 */
package com.galrator.birthday;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Sets the SIM country that the region defaults read; it is set before each check.
     */
    private void simCountry(String iso) {
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    @Test
    @Config(qualifiers = "ru")
    public void startAfterOldVersionCopiesOldKeysAndSwitchesOnRegionDefaultsOnce() throws Exception {
        simCountry("ru");
        sp.edit().putBoolean("ShowUkrainianPre", true).putBoolean("ShowFridays13", true).commit();
        // The check runs as part of starting ActPager, and the keys are read only after
        // WidgetTest.settle().
        Robolectric.buildActivity(ActPager.class).setup();
        WidgetTest.settle();
        assertTrue(sp.getBoolean("widget_ru_ukraine", false));
        assertTrue(sp.getBoolean("fridays", false));
        // The old key is turned off once it has been copied.
        assertFalse(sp.getBoolean("ShowUkrainianPre", true));
        assertTrue(sp.getBoolean("widget_ru_russia", false));
        assertTrue(sp.getBoolean("agenda_ru_dayinhistory", false));
        assertEquals(Utils.getAppVersion(context), sp.getString("app_version", null));
        assertEquals(context.getString(R.string.please_replace_widget), ShadowToast.getTextOfLatestToast());
        sp.edit().putBoolean("ShowUkrainianPre", true).putBoolean("fridays", false).commit();
        // With the current version stored, a second check copies nothing even though the old key
        // is set again, so fridays stays false.
        AppUpdater.checkAppVersion(context);
        assertFalse(sp.getBoolean("fridays", true));
    }

    @Test
    public void withoutOldWidgetFlagsNothingIsCopiedAndLaterVersionsOnlyAskToReplaceTheWidget() {
        sp.edit().putBoolean("ShowBirthYear", true).putBoolean("birth_year", false).commit();
        // With no old widget flag present, ShowBirthYear is not copied and no toast is shown.
        AppUpdater.checkAppVersion(context);
        assertFalse(sp.getBoolean("birth_year", true));
        assertEquals(0, ShadowToast.shownToastCount());

        // A stored older version plus one old widget flag brings the toast, yet birth_year still
        // keeps its false.
        sp.edit().putString("app_version", "3.04").putBoolean("ShowRussianPreSkunsofob", true).commit();
        AppUpdater.checkAppVersion(context);
        assertFalse(sp.getBoolean("birth_year", true));
        assertEquals(context.getString(R.string.please_replace_widget), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regionDefaultsFollowSimCountryAndLanguage() {
        // language, SIM country, the keys switched on (the other keys stay off)
        String[][] cases = {{"uk", "ua", "widget_ua_ukraine agenda_ru_dayinhistory"}, {"ru", "ua", "widget_ru_ukraine agenda_ru_dayinhistory"},
                {"en", "ua", ""}, {"en", "by", "widget_ru_belarus"}, {"en", "us", ""}};
        for (String[] c : cases) {
            // Clearing before every case makes each one run as a first start, with no stored
            // version.
            sp.edit().clear().commit();
            RuntimeEnvironment.setQualifiers(c[0]);
            simCountry(c[1]);
            AppUpdater.checkAppVersion(context);
            for (String key : "widget_ua_ukraine widget_ru_ukraine widget_ru_russia widget_ru_belarus agenda_ru_dayinhistory".split(" ")) {
                // The message names language, country and key, so a failure shows which cell of
                // the table broke; for en with by, only widget_ru_belarus is on.
                assertEquals(c[0] + c[1] + key, c[2].contains(key), sp.getBoolean(key, false));
            }
        }
    }
}
