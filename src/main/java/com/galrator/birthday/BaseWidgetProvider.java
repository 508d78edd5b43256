/*
 * Widget provider base that reacts to broadcasts. A date change, widget update or media mount
 * starts a background refresh and reschedules the notification alarm. The custom redraw action
 * carries a ready event list and repaints every configured widget from it.
 */
package com.galrator.birthday;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Only the first entry is used, by WidgetHelper.broadcastRedraw, as the target of the redraw
     * broadcast.
     */
    public static final Class[] widgetProviders = new Class[]{WidgetProvider_4x1.class, WidgetProvider_4x2.class};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        // Drops the stored configuration of each removed widget.
        for (int widgetId: widgetIds) WidgetConfig.removeConfig(context, widgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action==null) return;
        if (action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                  || action.equals(Intent.ACTION_MEDIA_MOUNTED)){
            Utils.log("WIDGET onReceive "+action);
            WidgetHelper.startRefresh(context);
            Notifications.scheduleAlarm(context, false);
        }
        else if ("ACTION_REDRAW".equals(action)) {
            Utils.log("WIDGET onReceive "+action);
            WidgetHelper.updateAllWidgets(context, intent);
        }
    }

}
