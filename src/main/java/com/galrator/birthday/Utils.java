/*
 * Static helpers shared across the app: date arithmetic and formatting, Android version checks,
 * locale lookups, clipboard, toast, web search and store links, and file paths under the
 * configured application folder. Most methods read the current time, locale or system services
 * directly, and several swallow failures and return an empty, null or unchanged result.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressWarnings({"SameParameterValue", "ConstantConditions", "UnusedDeclaration", "MismatchedReadAndWriteOfArray"})
public final class Utils {

    // Widens the int to float; the context is not used.
    public static final float intToFloat(Context context, int intVal){
        return intVal;
    }

    // Divides each epoch-millisecond time by one day before subtracting, so it counts UTC day
    // boundaries crossed rather than elapsed 24-hour periods, e.g. 23:00 and 01:00 UTC the next
    // day give 1; it goes negative when secondDate is earlier.
    public static long daysBetween(Calendar firstDate, Calendar secondDate){
        return secondDate.getTimeInMillis()/DateUtils.DAY_IN_MILLIS - firstDate.getTimeInMillis()/DateUtils.DAY_IN_MILLIS;
    }

    public static String getLanguageIso3(Context context) {
        return context.getResources().getConfiguration().locale.getISO3Language();
    }

    // Midnight of the current date in the default time zone, built fresh so hours, minutes and
    // milliseconds are zero.
    public static Calendar today(){
        final Calendar today = Calendar.getInstance();
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
    
    // Same year, month and day as the given calendar, but at 09:00:00 in UTC regardless of the
    // input's zone.
    public static Calendar atNineAmUtc(Calendar date){
        final Calendar nineAm = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        nineAm.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
        return nineAm;
    }

    @SuppressLint("NewApi") 
    public static void copyToClipboard(Context context, String text){
    	// Honeycomb and later use the content ClipboardManager with the text also as the clip
    	// label; older releases use the text-only android.text variant.
    	if (hasHoneycomb()){
    		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        	ClipData clip = ClipData.newPlainText(text, text);
        	clipboard.setPrimaryClip(clip);
    	} else {
    		android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    		clipboard.setText(text);
    	}
    }
    
    public static void logError(Exception e){
        e.printStackTrace();
    }
    
    public static void log(String message){
    	logTagged("LOG", message);
    }
    
    public static void logTagged(String tag, String message){
    }
    
    public static String formatToday(Context context){
        final String language = Utils.getLanguageIso3(context);
        final java.text.DateFormat dateFormat;
        // Russian and Ukrainian use a fixed weekday, day, full month, year pattern in the default
        // locale; other languages use the platform's long date format for the context.
        if (language.equals("rus") || language.equals("ukr")){
            dateFormat = new SimpleDateFormat("E, dd MMMM yyyy");
        } else {
            dateFormat = DateFormat.getLongDateFormat(context);
        }
        return dateFormat.format(Utils.today().getTime());
    }
    
    public static String getMarketUrl(final String id){
        return "market://details?id=" + id;
    }

    // Builds an HTML font element with the colour value in single quotes around the given text.
    public static String wrapInColorFont(String text, String colorValue){
        return "<font color='" + colorValue + "'>" + text + "</font>";
    }

    public static void openGoogleSearch(Context context, String searchText){
        try {
            // The query is URI-encoded; any failure to start the view, such as no app to handle
            // it, is silently ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/search?q="+Uri.encode(searchText))));
        } catch (Exception e){ }
    }
    
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static final String getSimCountry(Context context) {
        // Stays null if the telephony service is unavailable or throws.
        String simCountry = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e){
        }
        return simCountry;
    }
    
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
      }

    public static String getAppVersion(Context context) {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException whatever) {
        }
        return versionName;
    }
    
    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static final int getDayOfMonth(){
        // Day of month from the current time in the default zone, read directly rather than
        // through today().
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    // Language code of the current locale, e.g. "ru", "uk" or "cs".
    public static String getLocale(Context context){
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getFullFilename(Context context, int filenameResId){
        // Resolves the resource to its text and delegates to the String overload.
        return getFullFilename(context, context.getString(filenameResId));
    }

    // The folder may be stored with or without its trailing slash.
    public static String getFullFilename(Context context, String filename){
        String folder = Settings.getApplicationFolder(context);
        if (!folder.endsWith("/")) folder += "/";
        return folder + filename;
    }

    public static void Toast(Context context, String text, int duration){
        Toast.makeText(context, text, duration).show();
    }

    // The label by display type: DDMM gives the date, NDAYS "5 days", NDAYS_DDMM "5 days (date)"
    // and DDMM_NDAYS "date (5 days)". An unknown type gives the date.
    public static String getDateToShow(Context context, long days, Calendar date){
        final String type = Settings.getDisplayType(context);
        final String dateText = new SimpleDateFormat(Settings.getDateFormat(context)).format(date.getTime());
        // The count and the localized days word joined by a space, e.g. 5 gives "5 " followed by
        // that word.
        final String daysText = days + " " + context.getString(R.string.days);
        if (type.equals("NDAYS")) return daysText;
        if (type.equals("NDAYS_DDMM")) return daysText + " (" + dateText + ")";
        if (type.equals("DDMM_NDAYS")) return dateText + " (" + daysText + ")";
        return dateText;
    }

}
