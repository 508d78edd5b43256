/*
 * Feeds rows to a widget's scrolling list from the HTML strings cached by
 * WidgetHelper.cacheEvents. The strings are reloaded on create and whenever the widget's data is
 * marked changed. Each row renders one string as styled text, at the font size saved for the
 * widget whose id arrives in the intent data.
 */
package com.galrator.birthday;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    
    private Context context = null;
    ArrayList<String> events;
    private int fontSize;

    public WidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        // The id is the scheme-specific part of the content URI built in
        // WidgetHelper.updateAllWidgets, so "content:42" gives 42.
        int widgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart());
        fontSize = WidgetHelper.getFontSize(context, widgetId);
        Utils.log("ViewsFactory, Widget id: "+widgetId+" Font size: "+fontSize+" dip");
        loadEvents();
    }

    @SuppressWarnings("unchecked")
    private void loadEvents() {
        // If readObject returns null, getCount and getViewAt treat the list as empty.
        events = (ArrayList<String>) FileStore.readObject(context, "lstcache.xml");
    }

	@Override
	public synchronized int getCount() {
        return events==null ? 0 : events.size();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public RemoteViews getLoadingView() {
		return new RemoteViews(context.getPackageName(), R.layout.empty_layout);

	}

    @Override
    public RemoteViews getViewAt(int pos) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.wg_listitem_4x1);
        // A position past the list gives a blank row rather than an error.
        if (events!=null && pos<events.size()){
            String event = events.get(pos);
            row.setTextViewText(R.id.tv_listitem, Html.fromHtml(event));
            // setFloat invokes the TextView's setTextSize by name with the converted font size.
            row.setFloat(R.id.tv_listitem, "setTextSize", Utils.intToFloat(context,fontSize));
        }
        // An empty fill-in intent makes a row click fire the list's pending intent template
        // unchanged.
        row.setOnClickFillInIntent(R.id.tv_listitem, new Intent());
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
	public boolean hasStableIds() {
        return true;
	}

	@Override
	public void onCreate() {
		Utils.log("ViewsFactory.onCreate()");
		//noinspection unchecked
        events = (ArrayList<String>) FileStore.readObject(context, "lstcache.xml");
	}

	@Override
	public void onDataSetChanged() {
        loadEvents();
	}

	@Override
	public void onDestroy() {
		Utils.log("ViewsFactory.onDestroy()");
	}

}
