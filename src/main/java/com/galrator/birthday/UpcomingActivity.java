/*
 * Shows upcoming events in an info box, reached either from the widget or from the app menu,
 * decided by the launching intent's action. From the widget it shows cached upcoming text at once.
 * From the menu it shows a progress dialog, prepares settings and app files, and starts the
 * Generator service. The dialog is dismissed in onDestroy. The options menu opens settings, today
 * in history, namedays (Russian locale only) or the first installed calendar app it finds.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class UpcomingActivity extends Activity {
	public ProgressDialog mLoadingDialog;
	/**
	 * Public static reference, overwritten with the newest activity on each onCreate.
	 */
	public static UpcomingActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.infobox);
		instance = this;
		// A launch action equal to the widget's upcoming action selects the widget path; any other
		// action means the activity was opened from the menu.
		boolean from_widget = (getIntent().getAction().toString().equals(DarkBirthday.ACTION_UPCOMING_ACTIVITY)); 
		if (from_widget) Utils.log("FROM WIDGET");
		else Utils.log("FROM MENU");

		TextView txtUpcoming = (TextView)findViewById(R.id.txtInfobox);

		if (from_widget) {
			String mes = Generator.getCachedUpcoming(this);
			// With no cached text, a fixed "no data" string is shown instead of an empty box.
			if (mes==null) mes = getString(R.string.No_Data_To_Display); 
			txtUpcoming.setText(Html.fromHtml(mes));
		} else {
			// Stays visible until onDestroy dismisses it; the text view is not filled on this
			// path.
			mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.please_stand_by), true);
			// Settings and app files are prepared before the service starts.
			Settings.initSettings(this);
			Generator.tryToCreateAppFiles(this);
			startService(new Intent(this, Generator.class));
		} 

	}
	@Override
	protected void onDestroy() {
		// Only the menu path creates the dialog, so it is null after a widget launch.
		if (mLoadingDialog!=null) mLoadingDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.upcoming, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every item handled here; only unknown items defer to the superclass
		// result.
		boolean rv=true;
        switch (item.getItemId()) {
        case R.id.menu_settings:
        	Intent settingsIntent = new Intent(this, Preferences.class);
        	startActivity(settingsIntent);
            break;
        case R.id.menu_today_in_history:
        	Intent historyIntent = new Intent(this, TodayInHistory.class);
        	startActivity(historyIntent);
            break;
        case R.id.menu_upcoming_namedays:
        	// Namedays exist only for the "ru" locale; any other locale gets a long toast and no
        	// new screen.
        	if (!Utils.getLocale(this).equals("ru")) 
        		Utils.Toast(this, getString(R.string.sorry_not_available), Toast.LENGTH_LONG);
        	else {
        		Intent namedaysIntent = new Intent(this, UpcomingNamedays.class);
        	startActivity(namedaysIntent);
        	}
            break;
        case R.id.menu_calendar:
        	callCalendar();
            break;
        default:
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }
	
	
	void callCalendar() {
	    PackageManager packageManager = getPackageManager();
	    Intent calendarIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	    //here the data is read from the array and a component name is created
	    String[][] calendarImpls = {
	            {"HTC Calendar",          "com.htc.calendar", "com.htc.calendar.LaunchActivity"},
	            {"Standard Calendar",     "com.android.calendar", "com.android.calendar.LaunchActivity"},
	            {"Moto Blur Calendar",    "com.motorola.blur.calendar", "com.motorola.blur.calendar.LaunchActivity"}
	    };
	    boolean foundCalendarImpl = false;
	    // The loop does not stop at a match, so the last installed entry wins: if both the HTC and
	    // standard calendars exist, the standard one is launched.
	    for (int i = 0; i < calendarImpls.length; i++)
	    {
	        String vendor = calendarImpls[i][0];
	        String packageName = calendarImpls[i][1];
	        String className = calendarImpls[i][2];
	        try
	        {
	            ComponentName cn = new ComponentName(packageName, className);
	            // Used only as an existence check: the lookup throws NameNotFoundException when
	            // the activity is absent, and the result is ignored.
	            packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
	            //If there's no exception thrown until here, the package is present in the device.
	            //Now the component name is added to the intent to start the implementation of the calendar
	            calendarIntent.setComponent(cn);
	            foundCalendarImpl = true;
	        }
	        catch(PackageManager.NameNotFoundException e)
	        {
	            Utils.logTagged("Error, ", vendor + " does not exist");
	        }
	    }
	    // If no listed calendar is installed, nothing is launched and the user gets no message.
	    if (foundCalendarImpl)
	    {
	        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(calendarIntent);
	    }
	}
	
	
	

}
