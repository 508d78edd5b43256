/*
 * Tests the daily birthday notification. A widget update schedules an alarm for the stored
 * notification time. The alarm reaches the Notifications receiver, which shows today's birthdays
 * from the user's file and schedules the next alarm one day later. The default time zone is
 * swapped so that the local clock reads about noon, which fixes whether each test time lies before
 * or after now on any run; the zone is restored after each test.
 */
package com.galrator.birthday;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's record of set alarms: peek reads the next alarm without removing it, while get
     * removes it.
     */
    private final ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private TimeZone savedZone;

    /** A zone where it is now about noon, so 9:05 has passed today and 13:30 has not, whatever the date. */
    @Before
    public void noonToday() {
        savedZone = TimeZone.getDefault();
        // The offset is noon minus the current UTC time of day: at 15:00 UTC it is 12h - 15h =
        // -3h, so the local clock reads 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private void notifyAt(String time) {
        // Switches notifications on and stores the time as HH:mm text in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("birthdays_notify", true).putString("notification_time", time).commit();
    }

    private static long at(int addDays, int hour, int minute) {
        // Counts from Utils.today(): whole days of 86400000 ms plus the minutes of the given hour,
        // so at(1, 9, 5) is tomorrow at 09:05.
        return Utils.today().getTimeInMillis() + addDays * 86400000L + (hour * 60 + minute) * 60000L;
    }

    /** The user's file, a line "D.M.1980FLAGS title" for each (days from today, flags, title). */
    static void userFile(Context context, Object... daysFlagsTitles) throws Exception {
        new File(Prefs.getApplicationFolder(context)).mkdirs();
        StringBuilder s = new StringBuilder();
        // Each triple adds one line: (0, ",B", "Ann") becomes today's D.M followed by .1980,B Ann.
        // The lines go to people.txt, in UTF-8, inside the application folder.
        for (int i = 0; i < daysFlagsTitles.length; i += 3) {
            Calendar d = Utils.today();
            d.add(Calendar.DATE, (Integer) daysFlagsTitles[i]);
            s.append(d.get(Calendar.DAY_OF_MONTH)).append('.').append(d.get(Calendar.MONTH) + 1).append(".1980")
                    .append(daysFlagsTitles[i + 1]).append(' ').append(daysFlagsTitles[i + 2]).append('\n');
        }
        FileOutputStream out = new FileOutputStream(Prefs.getApplicationFolder(context) + "people.txt");
        out.write(s.toString().getBytes("UTF-8"));
        out.close();
    }

    private void widgetUpdate() throws InterruptedException {
        new WidgetProvider_4x1().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // The alarm is read only after WidgetTest.settle().
        WidgetTest.settle();
    }

    private List<Notification> notifications() {
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmAtNotificationTimeShowsTodaysBirthdaysAndRearms() throws Exception {
        userFile(context, 0, ",B", "Ann Lee");
        notifyAt("13:30");
        widgetUpdate();
        // 13:30 is still ahead of the noon clock, so the alarm is set for today.
        assertEquals(at(0, 13, 30), alarms.peekNextScheduledAlarm().triggerAtTime);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
        assertEquals(context.getString(R.string.birthday), Shadows.shadowOf(notifications().get(0)).getContentTitle());
        // The age shown is this year minus 1980.
        assertEquals("Ann Lee (" + (Utils.today().get(Calendar.YEAR) - 1980) + ")", Shadows.shadowOf(notifications().get(0)).getContentText());
        // After firing, the next alarm is the same time tomorrow.
        assertEquals(at(1, 13, 30), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void timePastTodayGoesToTomorrowAndOffCancelsTheAlarm() throws Exception {
        notifyAt("09:05");
        widgetUpdate();
        // 09:05 has already passed at noon, so the first alarm is set for tomorrow.
        assertEquals(at(1, 9, 5), alarms.peekNextScheduledAlarm().triggerAtTime);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("birthdays_notify", false).commit();
        widgetUpdate();
        // With notifications off, another update leaves no alarm at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void onlyTodaysBirthdaysAreNotifiedTogether() throws Exception {
        // Ann and Bob are today's birthdays. Party has no B flag, Carl is tomorrow and Dora
        // yesterday, so only two lines reach the single notification, in either order.
        userFile(context, 0, ",B", "Ann", 0, "", "Party", 1, ",B", "Carl", -1, ",B", "Dora", 0, ",B!", "Bob");
        new Notifications().onReceive(context, new Intent(context, Notifications.class));
        assertEquals(1, notifications().size());
        String[] lines = notifications().get(0).tickerText.toString().split("\n");
        assertEquals(2, lines.length);
        assertTrue((lines[0] + lines[1]).matches("(Ann.*Bob|Bob.*Ann).*"));
        // The content text shows only the first line, followed by ...
        assertEquals(lines[0] + "...", Shadows.shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void noBirthdayTodayShowsNothingButRearms() throws Exception {
        userFile(context, 0, "", "Party", 1, ",B", "Carl");
        notifyAt("13:30");
        new Notifications().onReceive(context, new Intent(context, Notifications.class));
        // Today's only line has no B flag, so nothing is shown, yet the next alarm is still set
        // for tomorrow at 13:30.
        assertTrue(notifications().isEmpty());
        assertEquals(at(1, 13, 30), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
