/*
 * Builds the settings screen from the prefs XML resource, hides or disables entries that only
 * apply to certain locales, and attaches a listener to each entry. Value-change listeners write
 * the new value through Settings and then call refresh, which rereads the displayed settings from
 * Settings and rewrites their summaries. Click listeners open other screens or outside views, and
 * the folder chooser sends its choice back through onActivityResult, which stores it and refreshes
 * too. When the screen is destroyed it tells both widget sizes and the upcoming-events screen to
 * show a waiting text, then starts the Generator service.
 */
package com.galrator.birthday;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

public class Preferences extends PreferenceActivity {
	/**
	 * Request code given to startActivityForResult for the folder chooser and matched again in
	 * onActivityResult.
	 */
	protected static final int GET_APPLICATION_FOLDER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findPreference call, because every lookup below reads the
        // hierarchy it inflates; a key missing from the XML makes findPreference return null and
        // the next call on it throw.
        addPreferencesFromResource(R.xml.prefs);

        //Disabling defaults for some languages
    	String locale = Utils.getLocale(this);

    	// Outside the ru and uk locales the Orthodox name-day option stays visible but greyed out,
    	// with a summary saying it is not available.
    	if(!locale.equals("ru") && !locale.equals("uk")){
    		findPreference("ShowOrthodoxNamedays").setEnabled(false);
    		findPreference("ShowOrthodoxNamedays").setSummary(R.string.sorry_not_available);
    	}

        // Unlike the name-day option, the Czech entry is removed from its category entirely
        // outside the cs locale, so it is not shown at all.
        if(!locale.equals("cs")){
            PreferenceCategory preinstalled = (PreferenceCategory)this.findPreference("Preinstalled_events");
            preinstalled.removePreference(findPreference("ShowCzechPre"));
        }

        Preference button = this.findPreference("show_diagnostics");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		Intent myIntent = new Intent(Preferences.this, DiagnosticsActivity.class);
                Preferences.this.startActivity(myIntent);
        		return true;
        	}
        });

        button = this.findPreference("show_rules");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		Intent myIntent = new Intent(Preferences.this, RulesActivity.class);
                Preferences.this.startActivity(myIntent);
        		return true;
        	}
        });

        button = this.findPreference("ApplicationFolder");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		Intent myIntent = new Intent(Preferences.this, ActFolderChooser.class);
                // Launched for a result; the chosen folder comes back in onActivityResult under
                // GET_APPLICATION_FOLDER.
                startActivityForResult(myIntent, Preferences.GET_APPLICATION_FOLDER);
        		return true;
        	}
        });


        button = this.findPreference("NumDaysToLook");
        button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value is written through Settings here because the framework persists the
				// preference only after this listener returns true, and refresh reads from
				// Settings, not from the widget.
				Settings.setDaysToLook(getApplicationContext(),(String)newValue);
				Preferences.this.refresh();
				return true;
			}
        });

        button = this.findPreference("DisplayType");
        button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Settings.setDisplayType(getApplicationContext(),(String)newValue);
				Preferences.this.refresh();
				return true;
			}
        });

        button = this.findPreference("DisplayDateFormat");
        button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Settings.setDateFormat(getApplicationContext(),(String)newValue);
				Preferences.this.refresh();
				return true;
			}
        });

        button = this.findPreference("Encoding");
        button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Settings.setEncoding(getApplicationContext(),(String)newValue);
				Preferences.this.refresh();
				return true;
			}
        });

        button = this.findPreference("Email");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		// If starting the activity throws, for example when no app handles the intent, the
        		// exception is caught and the click does nothing instead of crashing the screen.
        		try{
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    		Uri.parse("mailto:feedback@mail.example?subject=DarkBirthday"));
                    startActivity(i);
        		}catch(Exception e){
        		}
        		return true;
        	}
        });

        button = this.findPreference("Market");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		try {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    		Uri.parse("market://search?q=pname:com.galrator.birthday"));
                    startActivity(i);
        		}catch(Exception e){
        		}
        		return true;
        	}
        });

        button = this.findPreference("Forum");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
                try{
                	Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    		Uri.parse("http://4pda.ru/forum/index.php?showtopic=203976"));
                    startActivity(i);
        		}catch(Exception e){
        		}
        		return true;
        	}
        });

        button = this.findPreference("Theme");
        button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// As with the other value listeners, refresh also re-evaluates whether
				// configure_layout is enabled, so changing the theme to or from Custom toggles
				// that entry at once.
				Settings.setTheme(getApplicationContext(),(String)newValue);
				Preferences.this.refresh();
				return true;
			}
        });

        button = this.findPreference("configure_layout");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		Intent myIntent = new Intent(Preferences.this, AppearanceActivity.class);
                Preferences.this.startActivity(myIntent);
        		return true;
        	}
        });

        // Fills every summary once at startup, since the listeners only refresh after a change.
        this.refresh();
    }

    /**
     * Only a successful result is handled; the chooser is expected to return the chosen path in
     * the Intent's action string rather than in an extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        if (resultCode == RESULT_OK) {
        	//We assume that the action contains the string (user's result)
        	String str_data = data.getAction();

            switch (requestCode) {
                case GET_APPLICATION_FOLDER:
                    Settings.setApplicationFolder(getApplicationContext(), str_data);
                    break;
            }

            // Refresh runs for any successful result, even one whose request code matches no case.
            this.refresh(); //Refresh!
        }
    }

    /**
     * Rereads each displayed setting from Settings and writes it into the matching summary, so it
     * can run any number of times after onCreate and after each change.
     */
    public void refresh(){
        Preference p;

        //Days To Look
        p = findPreference("NumDaysToLook");
        p.setSummary(String.valueOf(Settings.getDaysToLook(getApplicationContext())));

        //ABOUT (version)
        p = findPreference("About");
        p.setSummary(this.getString(R.string.version)+" "+ this.getString(R.string._version));

        //Application folder
        p = findPreference("ApplicationFolder");
        p.setSummary(Settings.getApplicationFolder(getApplicationContext()));

        //Date format
        p = findPreference("DisplayDateFormat");
        String date_format = Settings.getDateFormat(getApplicationContext());
        Utils.logTagged("this date_format",date_format);

        // The stored format is matched against the allowed values; if none matches, the summary
        // keeps its previous text and date_format_example stays null, which also skips the
        // substitution below.
        String[] df_array = this.getResources().getStringArray(R.array.date_format_values);
        String date_format_example = null;
        for (int i = 0; i < df_array.length; i++){
        	if(date_format.equals(df_array[i])){
        		// Since the match is by equality, the example is simply the stored format string
        		// itself.
        		date_format_example = df_array[i];
        		p.setSummary(df_array[i]);
        		break;
        	}
        }

        //Display Type
        p = findPreference("DisplayType");
        String display_type = Settings.getDisplayType(getApplicationContext());
        String[] dtv_array = this.getResources().getStringArray(R.array.display_types_values);

        // The position of the stored value in display_types_values selects the label at the same
        // position in display_types, so both arrays must keep the same order and length.
        for (int i = 0; i < dtv_array.length; i++){
            if(display_type.equals(dtv_array[i])){
                String label = (this.getResources().getStringArray(R.array.display_types))[i]; //displayed label

                //substituting DDMM for readability
                if (date_format_example != null){
                    // For example, with a stored format of "DD.MM" a label such as "DDMM Name"
                    // becomes "DD.MM Name".
                    label = label.replace("DDMM", date_format_example);
                }

                p.setSummary(label);
                break;
            }
        }

        //Encoding
        p = findPreference("Encoding");
        String encoding = Settings.getEncoding(getApplicationContext());
        p.setSummary(encoding);

        //Theme
        p = findPreference("Theme");
        String theme = Settings.getTheme(getApplicationContext());
        p.setSummary(theme);

        p = findPreference("configure_layout");
        // The layout editor is enabled only when the stored theme is exactly "Custom"; any other
        // value, including a different case, disables it.
        p.setEnabled(Settings.getTheme(getApplicationContext()).equals("Custom"));
    }

    /**
     * Runs when the screen closes: both widget sizes and the upcoming-events screen are switched
     * to the waiting text before the Generator service is started.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();

        //Forcing UI widgets redraw with "please stand by" text
        String please_stand_by = getString(R.string.please_stand_by);
        // The same redraw action and text are sent separately to each widget provider class as
        // explicit intents, one per class.
        Intent i1 = new Intent(this, DarkBirthday_4x1.class);
        i1.setAction(DarkBirthday.FORCE_WIDGETS_REDRAW);
        i1.putExtra(Intent.EXTRA_TEXT, please_stand_by);
        this.sendBroadcast(i1);
        Intent i2 = new Intent(this, DarkBirthday_4x2.class);
        i2.setAction(DarkBirthday.FORCE_WIDGETS_REDRAW);
        i2.putExtra(Intent.EXTRA_TEXT, please_stand_by);
        this.sendBroadcast(i2);

        //Showing "please stand by"
    	UpcomingActivity ua = UpcomingActivity.instance;
        // UpcomingActivity.instance is a static reference that may be null or finishing; the
        // dialog is shown only on a live activity, and any previous dialog is dismissed first so
        // two do not stack.
        if (ua!=null && !ua.isFinishing()){
            if (ua.mLoadingDialog != null)
            	ua.mLoadingDialog.dismiss();
            // The new dialog is stored back in the activity's field, where it can be dismissed
            // later.
            ua.mLoadingDialog = ProgressDialog.show(ua, null, this.getString(R.string.please_stand_by), true);
        }

        //Trigger generation (if necessary)
        this.startService(new Intent(this, Generator.class));
    }

}
