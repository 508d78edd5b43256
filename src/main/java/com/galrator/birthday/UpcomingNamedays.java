/*
 * Lists Orthodox namedays for the next several days, one HTML line each. A worker thread parses
 * the raw namedays file, formats the lines and stores them in the shared message field. It then
 * posts mUpdateResults through the Handler, which builds the text view content. A progress dialog
 * covers the wait.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class UpcomingNamedays extends Activity {

	ProgressDialog mLoadingDialog;
	String message = null;
	/**
	 * Created with the activity, so posted runnables run on the thread that built it.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Null or empty message gives the "no holidays" text; otherwise each bold date is coloured
	 * with the birthday colour, turning "<b>d</b>" into "<b><font color='c'>d</font></b>".
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			TextView txtUpcoming = (TextView)findViewById(R.id.txtInfobox);
			if (message!=null) {
				if (message.length()==0) {
					txtUpcoming.setText(getString(R.string.widget_no_holidays));
				} else {
					message = message.replace("<b>","<b><font color='"+Settings.getBirthdayColor(UpcomingNamedays.this)+"'>");
					message = message.replace("</b>","</font></b>");
					txtUpcoming.setText(Html.fromHtml(message));
				} 
			} else txtUpcoming.setText(getString(R.string.widget_no_holidays));
		}
	};

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infobox);
		setTitle(getText(R.string.upcoming_namedays));
		
		mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.please_stand_by), true);
				
		Thread t = new Thread() {
			public void run() {
				Context context = getApplicationContext();
				Calendar today_midnight = Utils.today();
				int days_to_look = Settings.DAYS_TO_LOOK_IN_UPCOMING_NAMEDAYS;
				// Clones keep today_midnight unchanged for the day counts below.
				Calendar start_from = (Calendar)today_midnight.clone();
				List<Event> all_events = ParseableEvents.getEventsFromFile(context, (Calendar)start_from.clone(), days_to_look, FileReader.readRawFile_1251(context, R.raw.namedays_orthodox), ParseableEvents.PARSE_AS_HOLIDAYS);
				
				long num_days_to;
				int lines_filled=0;
				StringBuilder to_show = new StringBuilder();
				Event event;
				for (int i=0;i<all_events.size();i++) {
					event = all_events.get(i);
					num_days_to = Utils.daysBetween(today_midnight, event.cal);
					// Stops at the first event past the window, so later entries are not examined.
					if (num_days_to>days_to_look) break;
					// Descriptions are built lazily only for parseable events that lack one.
					if ((event.description==null)&&(event instanceof ParseableEvents)) 
						event.description = ((ParseableEvents)event).getMessage(context);
					
					String date_to_show = Utils.getDateToShow(context, num_days_to, event.cal), 
					Event_To_Show = event.description;
					
					// The non-working-day colour applies only to today or later; past days use the
					// event's own colour.
					if (event.nonwork && (num_days_to)>=0) { 
						date_to_show = Utils.wrapInColorFont(date_to_show, Settings.getNonworkColor(context));
						Event_To_Show = Utils.wrapInColorFont(Event_To_Show, Settings.getNonworkColor(context));
					}
					else {
						date_to_show = Utils.wrapInColorFont(date_to_show, event.color);
						Event_To_Show = Utils.wrapInColorFont(event.description, event.color);
					}
					
					// A "<br>" goes before every line except the first, so there is no trailing
					// break.
					if (lines_filled>0) to_show.append("<br>");
					to_show.append( 
							"<b>"+
							date_to_show+
							"</b> "+
							Event_To_Show
						);

					
					lines_filled++;
				}
				
				message = to_show.toString();
				mHandler.post(mUpdateResults);
                if (mLoadingDialog!=null) mLoadingDialog.dismiss();
			}
		};
		t.start();

	}
    
	@Override
	protected void onDestroy() {
		if (mLoadingDialog!=null) mLoadingDialog.dismiss();
		super.onDestroy();
	}
}
