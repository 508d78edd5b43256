/*
 * Builds and pushes widget content. startRefresh runs RefreshThread, which generates events and
 * calls broadcastRedraw. broadcastRedraw keeps only upcoming events and sends them in an
 * ACTION_REDRAW broadcast, whose provider calls updateAllWidgets. On Honeycomb and later, events
 * are rendered to HTML strings and cached to a file that WidgetViewsFactory reads to fill the
 * list. On older versions the HTML goes straight into a text view, capped at the widget's line
 * count.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WidgetHelper {

    /**
     * Raw maps whose values are Integer resource ids; findKeyByValue gives the reverse lookup from
     * id to name.
     */
    public static final LinkedHashMap widgetSizes = new WidgetSizeMap();
    public static final LinkedHashMap backgroundStyles = new BackgroundStyleMap();

    public static int layoutForXmlId(int xmlId){
        int layoutId;
        // On Honeycomb and later every widget size uses the same scrolling list layout; the text
        // layouts are chosen by size only on older versions.
        if (Utils.hasHoneycomb()){
            layoutId = R.layout.wg_list_all;
        }
        else if (xmlId==R.xml.widget_4x1){
            layoutId = R.layout.wg_text_4x1;
        }
        else if (xmlId==R.xml.widget_4x2){
            layoutId = R.layout.wg_text_4x2;
        }
        else{
            Utils.log("Couldn't find layout_id for xml_id="+xmlId+"!!!");
            // An unknown id is logged and yields 0.
            layoutId = 0;
        }
        return layoutId;
    }

    public static int maxLinesForXmlId(int xmlId){
        int lines;
        // A 4x1 widget shows up to 5 events and a 4x2 up to 10; any other id is logged and yields
        // 0.
        if (xmlId==R.xml.widget_4x1){
            lines = 5;
        }
        else if (xmlId==R.xml.widget_4x2){
            lines = 10;
        }
        else{
            Utils.log("Couldn't find max num lines for xml_id="+xmlId+"!!!");
            lines = 0;
        }
        return lines;
    }

    public static int getFontSize(Context context, int widgetId){
        ArrayList<WidgetConfig> configs = WidgetConfig.loadConfigs(context);
        // Searches all saved configs in turn; a widget with no saved config gets 13.
        for (WidgetConfig w: configs) if (w.widgetId==widgetId) return w.fontSize;
        return 13;
    }

    public static String eventToHtml(Context context, BirthdayListItem event) {
        StringBuilder s = new StringBuilder();
        String color = event.getColor(context);
        // The bold date and the title both get the event's colour, separated by a space, giving
        // one HTML line per event.
        s.append("<b>").append(Utils.wrapInColorFont(event.formatDate(context,false),color)).append("</b>")
                .append(" ").append(Utils.wrapInColorFont(event.getTitle(),color));
        return s.toString();
    }
    
    private static String buildEventsHtml(Context context, ArrayList<BirthdayListItem> events, int maxNumEvents){
        StringBuilder s = new StringBuilder();
        // A null list counts as zero events; otherwise the count is capped, so 12 events with a
        // cap of 5 show the first 5.
        int numEvents = events!=null ? Math.min(events.size(),maxNumEvents) : 0;

        if (numEvents==0){
            s.append(context.getString(R.string.no_events));
        }
        else{
            for (int i=0;i<numEvents;i++){
                BirthdayListItem event = events.get(i);
                s.append(eventToHtml(context,event));
                // Breaks go only between entries, so 3 events give 2 breaks.
                if (i!=numEvents-1) s.append("<br>");
            }
        }
        return s.toString();
    }

    /**
     * Returns the first key, in insertion order, whose value equals val, or null when none does;
     * val is boxed to Integer, so Integer values compare by value.
     */
    public static final String findKeyByValue(LinkedHashMap hashMap, int val){
        for (Object key : hashMap.keySet()){
            if (hashMap.get(key).equals(val)) return (String)key;
        }
        return null;
    }

    public static void startRefresh(Context context){
        // Each call starts a new thread; its results come back through broadcastRedraw, not
        // through a return value.
        Thread t = new RefreshThread();
        t.start();
    }

    @SuppressLint("NewApi")
    public static void updateAllWidgets(Context context, Intent intent) {
        ArrayList<WidgetConfig> configs = WidgetConfig.loadConfigs(context);
        Utils.log("UPDATE_ALL_WIDGETS(), widgets known: "+configs.size());
        RemoteViews remoteViews;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Bundle bundle = intent.getExtras();
        // The list arrives as the Serializable extra put by broadcastRedraw.
        ArrayList<BirthdayListItem> upcomingEvents = (ArrayList<BirthdayListItem>) bundle.getSerializable("EXTRA_LIST");
        for (WidgetConfig config: configs) {
            int widgetId = config.widgetId;
            int layoutId = config.getLayoutResId();
            // A widget whose config yields no layout is left untouched.
            if (layoutId==0) continue;
            remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            int colorResId = config.getColorResId();
            // A colour resource id of 0 keeps the layout's default background.
            if (colorResId!=0) remoteViews.setImageViewResource(R.id.widget_background, colorResId);
            if (Utils.hasHoneycomb()) {
                // The cache file is rewritten inside the loop, once per widget, before that
                // widget's list is told to reload.
                cacheEvents(context, upcomingEvents);
                Intent adapter = new Intent(context, WidgetService.class);
                adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
                adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                // The widget id is stored as the data URI's scheme-specific part, which
                // WidgetViewsFactory parses back. Distinct data also keeps the adapter intents of
                // different widgets from being treated as equal.
                adapter.setData(Uri.fromParts("content", String.valueOf(widgetId), null));
                // Ice Cream Sandwich and later use the two-argument setRemoteAdapter; Honeycomb
                // uses the form that also takes the widget id.
                if (Utils.hasIceCreamSandwich()){
                    remoteViews.setRemoteAdapter(R.id.lv_widget_items, adapter);
                }
                else{
                    remoteViews.setRemoteAdapter(widgetId, R.id.lv_widget_items, adapter);
                }
                remoteViews.setEmptyView(R.id.lv_widget_items, R.id.empty_view);
                // keep the list scrolled to the top
                remoteViews.setScrollPosition(R.id.lv_widget_items, 0);
            }
            else{
                int maxNumEvents = config.getMaxLines();
                CharSequence text = Html.fromHtml(buildEventsHtml(context, upcomingEvents, maxNumEvents));
                remoteViews.setTextViewText(R.id.widget_textview, text);
            }
            String widgetPressAction = Prefs.getWidgetPressAction(context);
            Intent clickIntent;
            // The value "activity" opens ActPager; any other value asks CalendarEvent for a
            // calendar intent, and a null result leaves the widget without a click action.
            if (widgetPressAction.equals("activity")){
                clickIntent = new Intent(context, ActPager.class);
            }
            else{
                clickIntent = CalendarEvent.findCalendarIntent(context);
            }
            if (clickIntent!=null){
                PendingIntent pendingClickIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);
                remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingClickIntent);
                if (Utils.hasHoneycomb()) {
                    // The same pending intent serves as the template for list rows, which
                    // WidgetViewsFactory completes with an empty fill-in intent.
                    remoteViews.setPendingIntentTemplate(R.id.lv_widget_items, pendingClickIntent);
                }
            }
            // This makes the list factory run onDataSetChanged, so it rereads the cache written
            // above.
            if (Utils.hasHoneycomb()) manager.notifyAppWidgetViewDataChanged(widgetId, R.id.lv_widget_items);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @SuppressWarnings("unchecked")
    private static void cacheEvents(Context context, ArrayList<BirthdayListItem> events){
        ArrayList<String> strings = new ArrayList<String>();
        // Stores HTML strings, the form WidgetViewsFactory renders with Html.fromHtml.
        for (int i=0;i<events.size();i++) strings.add(eventToHtml(context, events.get(i)));
        FileStore.writeObject(context, "lstcache.xml", strings);
    }

    public static void broadcastRedraw(ArrayList<BirthdayListItem> events){
        Context context = App.getAppContext();
        // Only upcoming events are sent.
        ArrayList<BirthdayListItem> upcomingEvents = EventGenerator.filterUpcoming(context, events);
        final Class[] providers = BaseWidgetProvider.widgetProviders;
        // The broadcast goes to the first provider only; its onReceive calls updateAllWidgets,
        // which loops over every saved config whatever its size.
        if (providers.length==0) return;
        Class widgetProvider = providers[0];
        Intent intent = new Intent(context, widgetProvider);
        intent.setAction("ACTION_REDRAW");
        intent.putExtra("EXTRA_LIST", upcomingEvents);
        context.sendBroadcast(intent);
    }
    
}
