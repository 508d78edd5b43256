/*
 * Builds the settings screens and wires each row to its behaviour. Before Honeycomb, onCreate
 * loads one XML page chosen by the intent action, or the headers page. From Honeycomb on,
 * onBuildHeaders lists the pages and ActPreferencesFrg loads each one. Both routes end in
 * initPreferences, which runs every setup step on whatever group it gets. Each step looks up its
 * own keys and quietly returns when they are absent, so one method serves every page. The dialog
 * fields are shared with the click listeners so onPause can close open dialogs, and folder_root
 * lets onActivityResult refresh the folder row.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActPreferences extends PreferenceActivity {
	
	/**
	 * Entry point for any preference page, whether it is the activity's own screen or a fragment's
	 * screen.
	 */
	void initPreferences(PreferenceGroup root_pf){
		if(root_pf==null){
			Utils.log("root_pf==null");
			return;
		}
		if(root_pf.getContext()==null){
			Utils.log("root_pf.getContext()==null");
			return;
		}
		// Summaries are filled for the whole tree first, and the later steps then set their own
		// summaries and listeners on specific keys.
		updateSummaries(root_pf);
		setupHolidays(root_pf);
		setupChapters(root_pf);
		setupCalendars(root_pf);
		setupFolderChooser(root_pf);
		setupDesignPreferences(root_pf);
		setupAboutPreferences(root_pf);
		setupInstructionPreference(root_pf);
		setupNotificationPreferences(root_pf);
	}
	
	private void setupNotificationPreferences(PreferenceGroup root_pf) {
		final Context context = getApplicationContext();
		CheckBoxPreference pref_enable_notification = (CheckBoxPreference) root_pf.findPreference("birthdays_notify");
		Preference notification_time_pf = root_pf.findPreference("notify_time");
		// Both rows must be on the same page, because the check box controls whether the time row
		// is enabled.
		if(notification_time_pf==null || pref_enable_notification==null) return;
		// The time row is only usable while notifications are switched on, and
		// EnablePreferenceListener is given the row so it can toggle it later.
		notification_time_pf.setEnabled(pref_enable_notification.isChecked());
		
		notification_time_pf.setSummary( Prefs.getNotificationTime(context) );
		
		pref_enable_notification.setOnPreferenceChangeListener(new EnablePreferenceListener(this,notification_time_pf));
		// The time-set listener is built first so the click listener can hand it to the time
		// picker that it opens.
		TimeSetListener time_set_listener = new TimeSetListener(this,context,notification_time_pf);
		notification_time_pf.setOnPreferenceClickListener(new TimePickerClickListener(this,context,time_set_listener));
	}
	
	private void setupInstructionPreference(PreferenceGroup root_pf) {
		Preference instruction_pf = root_pf.findPreference("instruction");
		if(instruction_pf==null) return;
		instruction_pf.setOnPreferenceClickListener(new InstructionClickListener(this));
	}

	private void setupAboutPreferences(PreferenceGroup root_pf) {
		Context context = getApplicationContext();
		Preference about_ps = root_pf.findPreference("ps_about");
		if(about_ps==null) return;
		// The download row is appended to root_pf, not to about_ps, and only on the page that
		// holds ps_about. Every run on that page adds another row.
		addFullVersionPreference(root_pf);
		
		Preference pf_version = root_pf.findPreference("version");
		if(pf_version!=null){
			// The title reads as the localized "version" word, then the app version, then "LITE".
			pf_version.setTitle(context.getString(R.string.version) + " " + Utils.getAppVersion(context) + " LITE");
		}
		
		// The keys of the link map are preference keys. Each key found on this page gets a
		// listener that holds the whole map and its own key.
		HashMap<String,String> about_links = new ContactLinksMap(this, context);
		for(String key : about_links.keySet()){
			Preference pf = root_pf.findPreference(key);
			if(pf!=null){
				pf.setOnPreferenceClickListener(new AboutClickListener(this,about_links,key,root_pf));
			}
		}
		
	}
	final void setupDesignPreferences(PreferenceGroup root_pf) {
		// There are six colour rows, and each one offers the same 23-colour palette in its dialog.
		String[] keys = {"color_default","color_contact","color_calendar","color_birthday","color_nonwork","color_disabled"};
		String[] colors = {"#FFFFFF", "#FFAAFF", "#FFFFAA", "#AAFFFF", "#FFAAAA", "#AAFFAA", "#AAAAFF", "#FF88FF", "#FFFF88", "#88FFFF", "#FF8888", "#88FF88", "#8888FF", "#00AAFF", "#AA00FF", "#FFAA00",
							"#FF00AA", "#AAFF00", "#00FFAA", "#CCCCCC", "#AAAAAA", "#999999", "#777777"};
		final Context context = getApplicationContext();
		// The colour rows are searched only inside the ps_design group, not in the whole page.
		PreferenceGroup design_ps = (PreferenceGroup) root_pf.findPreference("ps_design");
		if(design_ps==null) return;
		for(String key:keys){
			Preference pf = design_ps.findPreference(key);
			if(pf!=null){
				String color = getColorForKey(context,key);
				Utils.log("Key: "+key+" Color: "+color);
				// The summary shows the localized example word in the colour currently stored, so
				// the user sees the present choice.
				pf.setSummary( Html.fromHtml(Utils.wrapInColorFont(getString(R.string.example),color)) );
				pf.setOnPreferenceClickListener(new DialogClickListener(this,colors,context,key,root_pf));
			}
		}
		final Preference pf_widget_color = design_ps.findPreference("color_widget");
		if(pf_widget_color!=null){
			// The widget colour row opens a separate colour picker instead of the palette dialog.
			pf_widget_color.setOnPreferenceClickListener(new ColorPickerClickListener(this, context));
		}
	}
	
	private void setupFolderChooser(PreferenceGroup root_pf) {
		final Context context = getApplicationContext();
		Preference pf_folder_chooser = root_pf.findPreference("folder_chooser");
		if(pf_folder_chooser==null) return;
		// Remembered so that onActivityResult can re-run this setup on the same page once a folder
		// is chosen.
		folder_root = root_pf;
		pf_folder_chooser.setSummary(Prefs.getApplicationFolder(context));
		pf_folder_chooser.setOnPreferenceClickListener( new FolderChooserClickListener(this) );
	}
	
	/**
	 * Rebuilds the calendar page with one check box per calendar the content resolver reports. The
	 * page is removed when there are no calendars.
	 */
	private void setupCalendars(PreferenceGroup root_pf){
		final Context context = getApplicationContext();
		PreferenceGroup choose_calendars_pf = (PreferenceGroup) root_pf.findPreference("choose_calendars");
		if(choose_calendars_pf==null) return;
		// The group is cleared before rebuilding, so repeated initialisation does not add
		// duplicate check boxes.
		choose_calendars_pf.removeAll();
		// The group is usable only while the show-calendar option is on, and ToggleGroupListener
		// gets root_pf so it can switch this later.
		choose_calendars_pf.setEnabled(Prefs.isShowCalendar(context));
		final ArrayList<CalendarInfo> calendars = CalendarEvent.getCalendars(context.getContentResolver());
		for(CalendarInfo calendar_info:calendars){
			final boolean checked = Prefs.isPrefEnabled(context,calendar_info);
			CheckBoxPreference pf = new CheckBoxPreference(context);
			pf.setTitle(calendar_info.displayName);
			// Each check box is stored under the calendar's own key. Its starting state comes from
			// Prefs.isPrefEnabled for the same calendar.
			pf.setKey(calendar_info.getCalendarKey());
			pf.setSummary(null);
			pf.setChecked(checked);
			choose_calendars_pf.addPreference(pf);
		}
		if(calendars.size()==0){ //removing calendars page because there are no calendars
			root_pf.removePreference(choose_calendars_pf);
		}
		// This assumes show_calendar is on every page that contains choose_calendars, because the
		// result is used without a null check.
		final CheckBoxPreference show_calendar_pf = (CheckBoxPreference)root_pf.findPreference("show_calendar");
		show_calendar_pf.setOnPreferenceChangeListener(new ToggleGroupListener(this,root_pf));
	}

	private void setupChapters(PreferenceGroup root_pf){
		final PreferenceScreen chapters_ps = (PreferenceScreen) root_pf.findPreference("ps_chapters");
		if(chapters_ps==null) return;
		addCategoryPreferences(chapters_ps, false);
	}
	
	private void setupHolidays(PreferenceGroup root_pf){
		final PreferenceScreen holidays_ps = (PreferenceScreen) root_pf.findPreference("ps_holidays");
		if(holidays_ps==null) return;
		addCategoryPreferences(holidays_ps, true);
	}

	@SuppressLint("NewApi")
	private void addCategoryPreferences(PreferenceGroup root_pf, boolean holidays) {
		final Context context = root_pf.getContext().getApplicationContext();
		final Language current_language = Language.detect(context);
		root_pf.removeAll();
		//  so that the current language is first in the list
		final Language[] languages_sorted = new Language[Language.values().length];
		// Example: if the values are A, B and C and the current language is B, the array becomes
		// B, A, C. Index 0 is taken before the loop starts.
		int i=1;
		languages_sorted[0] = current_language;
		for(Language language : Language.values()) {
			if (language != current_language) {
				languages_sorted[i++] = language;
			}
		}
		for(Language language:languages_sorted){
			ArrayList<BirthdayEntry> entries;
			if(holidays){
				entries = HolidayRegistry.getHolidaysByLanguage(language);
			}else{
				entries = HolidayRegistry.getOtherEventsByLanguage(language);
			}
			// Languages with no entries get no category header at all.
			if(entries.isEmpty()){
				continue;
			}
			final PreferenceCategory category = new PreferenceCategory(context);
			category.setTitle(language.getDisplayName());
			root_pf.addPreference(category);
			if(!entries.isEmpty())
			for(BirthdayEntry entry : entries){
				final CheckBoxPreference pf = new CheckBoxPreference(context);
				pf.setTitle(entry.title);
				pf.setKey(holidays?entry.getHolidayKey():entry.getChapterKey());
				pf.setSummary(entry.summary);
				// setIcon needs API 11, which is why the call is guarded and SuppressLint is
				// present.
				if(Utils.hasHoneycomb()){
					pf.setIcon(language.getFlagResId());
				}
				// Full-version-only entries stay visible but are unchecked and disabled, and their
				// summary is replaced by the availability note.
				if(entry.fullVersionOnly){
					pf.setChecked(false);
					pf.setEnabled(false);
					pf.setSummary(R.string.avail_in_full_version);
				}
				root_pf.addPreference(pf);
			}
		}
	}
	

	@SuppressWarnings("deprecation")
	private void updateSummaries(PreferenceGroup pf){
		for(int i=0;i<pf.getPreferenceCount();++i){
			final Preference target = pf.getPreference(i);
			updateSummary(target,null);
		}
	}

	@SuppressWarnings("deprecation")
	void updateSummary(Preference pf, Object value){
		if(pf instanceof PreferenceGroup){
			updateSummaries((PreferenceGroup)pf);
			return;
		}
		if(!(pf instanceof DialogPreference)) return;
		if(pf instanceof ListPreference){
			ListPreference lp = (ListPreference)pf;
			// The new value is matched against entryValues, and the entry at the same index
			// becomes the summary. Example: values "1","2" with entries "One","Two" and value "2"
			// give "Two". If nothing matches, the summary stays as it was.
			if(value!=null){
				for(int j=0;j<lp.getEntries().length;++j){
					if(value.equals(lp.getEntryValues()[j])){
						pf.setSummary(lp.getEntries()[j]);
						break;
					}
				}
			}else{
				pf.setSummary(lp.getEntry());
			}
		}else if (pf instanceof EditTextPreference){
			EditTextPreference etp = (EditTextPreference)pf;
			String summary = value==null ? etp.getText() : value.toString();
			// Empty text is shown as "0".
			summary = summary.equals("") ? "0" : summary;
			pf.setSummary(summary);
		}
		pf.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
	}

	@SuppressWarnings("deprecation")
	private void addFullVersionPreference(PreferenceGroup root_pf){
		final Context context = root_pf.getContext();
		final Preference pf_download_full = new Preference(context);
		pf_download_full.setTitle(context.getString(R.string.download_full_version));
		root_pf.addPreference(pf_download_full);
		pf_download_full.setOnPreferenceClickListener(new StartActivityClickListener(this));
	}
	
	/**
	 * Maps each of the six design keys to its stored colour. Any other key falls back to the
	 * default colour.
	 */
	private String getColorForKey(Context context, String key){
		if("color_default".equals(key)){
			return Prefs.getDefaultColor(context);
		}
		if("color_contact".equals(key)){
			return Prefs.getContactColor(context);
		}
		if("color_calendar".equals(key)){
			return Prefs.getCalendarColor(context);
		}
		if("color_birthday".equals(key)){
			return Prefs.getBirthdayColor(context);
		}
		if("color_nonwork".equals(key)){
			return Prefs.getNonworkColor(context);
		}
		if("color_disabled".equals(key)){
			return Prefs.getDisabledColor(context);
		}
		return Prefs.getDefaultColor(context); //this should be never
	}

	// ================ traditional Android code ======================
	Dialog dialog = null; //for closing dialog on pause
	Dialog second_dialog = null; //for closing second_dialog on pause
	TimePickerDialog time_picker_dialog = null; //for closing time_picker_dialog on pause
	PreferenceGroup folder_root = null; //page holding folder_chooser: from Honeycomb on a fragment's, not getPreferenceScreen()
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.log("ActPreferences.onCreate");
		
		if(!Utils.hasHoneycomb()){ //Honeycomb uses Fragments instead
			// The action carries a page title, which is resolved to an XML id. An id of 0 means no
			// match was found, so no page is loaded.
			String caller_id = getIntent().getAction();
			if(caller_id!=null){
				int caller_xml_id = Prefs.findXmlIdByTitle(getApplicationContext(), caller_id);
				if(caller_xml_id!=0){
					addPreferencesFromResource(caller_xml_id);
				}
			}else{
				addPreferencesFromResource(R.xml.headers);
			}
		}
		// If no screen has been set, initPreferences only logs and returns.
		PreferenceScreen root_pf = getPreferenceScreen();
		initPreferences(root_pf);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item){
		if (Utils.hasHoneycomb()) { //back button
			// Acts only when the action bar shows the up arrow, and still passes the item on to
			// super.
			if (item.getItemId() == android.R.id.home && (getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0){
				onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	@TargetApi(11)
	public void onBuildHeaders(List<Header> target) {
		// The XML headers are followed by an extra header that opens the store intent directly
		// instead of a fragment.
		loadHeadersFromResource(R.xml.headers_honeycomb,target);
		Header full = new Header();
		full.title = App.getAppContext().getString(R.string.download_full_version);
		full.iconRes = android.R.drawable.ic_menu_upload;
		full.intent = createFullVersionIntent();
		target.add(full);
		getActionBar().setDisplayHomeAsUpEnabled(true); // for back button in ActionBar since API 11
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(dialog!=null){
			// Dismiss failures are swallowed, so pausing never throws here.
			try{dialog.dismiss();}catch(Exception e){}
		}
		if(second_dialog!=null){
			try{second_dialog.dismiss();}catch(Exception e){}
		}
		if(time_picker_dialog!=null){
			try{time_picker_dialog.dismiss();}catch(Exception e){}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. The chosen directory path arrives as the action string of
		// the returned intent.
		if(resultCode != RESULT_OK) return;
		String dir_path = data.getAction();
		switch(requestCode) {
			case 0:
				Prefs.setApplicationFolder(getApplicationContext(), dir_path);
				// Saving the path and re-running the setup refreshes the folder row's summary on
				// the page remembered in folder_root.
				setupFolderChooser(folder_root);
				break;
		}
	}
	
	final Intent createFullVersionIntent(){
		// The store URL is built for the app's package name with "_full" appended. Example:
		// package x.y queries x.y_full.
		final Intent full_version_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getMarketUrl(App.getAppContext().getPackageName()+"_full")));
		// NEW_TASK lets the intent be started from a non-activity context, such as the application
		// context used here.
		full_version_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return full_version_intent;
	}
	
}
