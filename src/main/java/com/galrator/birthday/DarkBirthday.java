/*
 * Base widget provider for the home-screen birthday widgets; each subclass supplies its class,
 * size in dip and custom font size. onReceive turns date changes, widget updates and media mounts
 * into settings setup, a file check and a start of the Generator service. A FORCE_WIDGETS_REDRAW
 * broadcast carrying finished HTML in EXTRA_TEXT makes redrawWidget rebuild the RemoteViews for
 * every instance of the receiving subclass.
 */
package com.galrator.birthday;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

public abstract class DarkBirthday extends AppWidgetProvider {
	/**
	 * Only logs; drawing happens in onReceive, which also handles the update action.
	 */
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { Utils.log("onUpdate Class: "+getClass().getName()); }
	public static String ACTION_UPCOMING_ACTIVITY = "com.galrator.birthday.ACTION_UPCOMING_ACTIVITY";
	/**
	 * Carries the finished widget HTML in EXTRA_TEXT.
	 */
	static String FORCE_WIDGETS_REDRAW = "com.galrator.birthday.FORCE_WIDGETS_REDRAW";

	@Override
	public void onEnabled(Context context) {
		Settings.initSettings(context);// init required settings before any other method of service called 
		Generator.tryToCreateAppFiles(context.getApplicationContext()); // на всякий случай проверяем на отсутствие файлов 
	}
	
	/**
	 * Used to look up this subclass's own widget ids and layout, so each size redraws only its own
	 * instances.
	 */
	abstract Class<?> getMyClass();
	abstract int getMyWidgetWidthDip();
    abstract int getMyWidgetHeightDip();
    abstract int getMyCustomFontSize( Context context );

    private void redrawWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, String message) {
        // No placed instances of this size means there is nothing to update.
        if( appWidgetIds.length==0 )
            return;

        int my_layout_id = Theme.getMyLayoutId(context, getMyClass(), Settings.getTheme(context));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), my_layout_id);

        boolean custom_layout = Settings.getTheme(context).equals("Custom");

        // Counts "<br>" tags: "A<br>B<br>C" is 11 characters, 3 without tags, so (11−3)/4 = 2
        // breaks give 3 lines.
        int num_lines=1+( message.length()-message.replaceAll("<br>","").length() ) / ("<br>".length());
        Utils.logTagged("NUM_LINES", Integer.toString(num_lines) );
        if( custom_layout ) {
            Bitmap bitmap = CustomLayout.getBackgroundBitmap(context, Settings.getBGColor(context), num_lines, getMyCustomFontSize(context), getMyWidgetWidthDip(), getMyWidgetHeightDip());
            remoteViews.setImageViewBitmap(R.id.imageBackground, bitmap);
        }

        remoteViews.setTextViewText(R.id.widget_textview, Html.fromHtml( message ) );
        if( custom_layout ){
            try {
                // Any exception here is dropped, so the text keeps the layout's size.
                remoteViews.setFloat( R.id.widget_textview, "setTextSize", getMyCustomFontSize(context));
            } catch( Exception e ) {
            }
        }

        Intent upcomingIntent = new Intent(context, UpcomingActivity.class);
        upcomingIntent.setAction(ACTION_UPCOMING_ACTIVITY);
        // Tapping the widget text opens UpcomingActivity.
        PendingIntent upcomingPendingIntent = PendingIntent.getActivity(context, 0, upcomingIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.widget_textview, upcomingPendingIntent);

        /*
         * Instruct the widget manager to update the widget
         *
         */
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class runs first so standard widget callbacks such as onUpdate still fire.
		super.onReceive(context, intent);
        String action = intent.getAction();

        if( action==null )
            return;

        Utils.logTagged( "Intent", "### "+intent.getAction()+" Class: "+getClass().getName() );
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are fetched for the concrete class, not the base, so each provider sees only its own
        // widgets.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getMyClass()));

        if( action.equals(FORCE_WIDGETS_REDRAW) ) {
            Bundle extras = intent.getExtras();
            String message = extras.getString(Intent.EXTRA_TEXT);
            redrawWidget(context,appWidgetManager,appWidgetIds,message);
            return;
        }
        // These actions only start the generator; the widget is redrawn later, when a
        // FORCE_WIDGETS_REDRAW broadcast arrives.
        if( action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || action.equals(Intent.ACTION_MEDIA_MOUNTED) ){
			Settings.initSettings(context);// init required settings before any other method of service called 
			Generator.tryToCreateAppFiles(context); // на всякий случай проверяем на отсутствие файлов 
			
			context.startService(new Intent(context, Generator.class));
			return;
		}
	}
}
