/*
 * Daily birthday reminder driven by a one-shot alarm. When the alarm fires, onReceive builds
 * today's entries, shows them in one notification, and books the next alarm for the following day.
 * scheduleAlarm always cancels the earlier alarm first and only sets a new one while notifications
 * are enabled. computeNextTriggerMillis turns the stored time into the next moment that time
 * occurs.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public final class Notifications extends BroadcastReceiver{
	
	/* ================ STATIC =================== */

	private static final void showNotification(Context context, List<String> text_entries) {
		// A null or empty list shows nothing.
		if(text_entries==null || text_entries.size()==0) return;
		final StringBuilder ticker_text_sb = new StringBuilder();
		for(int i=0; i<text_entries.size(); ++i){
			ticker_text_sb.append(text_entries.get(i)).append(i<text_entries.size()-1?"\n":"");
		}
		String title = context.getString(R.string.birthday);
		// The text is the first entry, plus "..." if there are more. Example: A and B give the
		// text "A..." and the ticker "A\nB".
		String text = text_entries.get(0) + (text_entries.size()>1?"...":"");
		String ticker = ticker_text_sb.toString();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.notify_cake)
			.setAutoCancel(true)
			.setTicker(ticker)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, ActPager.class), PendingIntent.FLAG_CANCEL_CURRENT))
			.setWhen(System.currentTimeMillis())
			.setDefaults(Notification.DEFAULT_ALL);
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new notification replace the previous one.
		nm.notify(1, builder.build());
	}

	public static void scheduleAlarm(final Context context, final boolean next_day){
		final AlarmManager alarm_manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, Notifications.class);
		// The same intent and request code are used each time, so cancel matches any alarm set
		// before.
		final PendingIntent pending_intent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarm_manager.cancel(pending_intent);
		// When notifications are off, the alarm stays cancelled.
		if(Prefs.isBirthdaysNotify(context)){
			alarm_manager.set(AlarmManager.RTC_WAKEUP, computeNextTriggerMillis(context, next_day), pending_intent);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private static long computeNextTriggerMillis(Context context, boolean next_day){
		final String notification_time = Prefs.getNotificationTime(context);
		// Expects an "hours:minutes" string. Example: "09:30" gives 9 and 30.
		final String[] notification_values = notification_time.split(":");
		final int notification_hour = Integer.parseInt(notification_values[0]);
		final int notification_min = Integer.parseInt(notification_values[1]);
		
		final Calendar next_trigger_cal = Utils.today();
		next_trigger_cal.set(Calendar.HOUR,notification_hour);
		next_trigger_cal.set(Calendar.MINUTE, notification_min);
		next_trigger_cal.set(Calendar.SECOND,0);
		// next_day forces tomorrow. Otherwise a time already past today also moves to tomorrow.
		// Example: 09:30 with the clock at 10:00 gives tomorrow at 09:30.
		if(next_day || next_trigger_cal.before(Calendar.getInstance())){
			next_trigger_cal.add(Calendar.DATE, 1);
		}
		
		Utils.log("Next notification scheduled to: " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(next_trigger_cal.getTime()));
		
		return next_trigger_cal.getTimeInMillis();
	}

	/* ================ END STATIC =================== */
	

	@Override
	public void onReceive(Context context, Intent intent) {
		final List<String> text_entries = EventGenerator.extractEntries (context, EventGenerator.generateEvents(true));
		
		showNotification(context, text_entries);
		// Passing true books tomorrow's alarm, so the alarm does not fire again today.
		scheduleAlarm(context, true);
	}

}
