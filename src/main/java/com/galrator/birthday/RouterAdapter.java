/*
 * Shows history events in a list, one row per event with its year and text. A recycled row is
 * reused when offered; otherwise a row is inflated from the shared list-item layout and its two
 * text views are cached as tags keyed by their ids.
 */
package com.galrator.birthday;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RouterAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public RouterAdapter(Context c, List upcomings) {
		this.items = upcomings;
		context = c;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null; every element must be a HistoryEvent or the cast
		// fails.
		return position >=0 && position < getCount() ? (HistoryEvent) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {  //створити/оновити елемент списку
        if (rowView == null){
            rowView = createView(parent);
        }
		bindView(position, rowView);
        return rowView;
    }

	private View createView(ViewGroup parent) {
	    final LayoutInflater inflater = LayoutInflater.from(context);
	    View rowView = inflater.inflate(R.layout.frg_list_item, null);
	    TextView txtUpcomingDate = (TextView) rowView.findViewById(R.id.txtUpcomingDate);
	    TextView txtUpcomingText = (TextView) rowView.findViewById(R.id.txtUpcomingText);
	    rowView.setTag(R.id.txtUpcomingDate, txtUpcomingDate);
	    rowView.setTag(R.id.txtUpcomingText, txtUpcomingText);
      	return rowView;
	}

	private void bindView(int position, View rowView) {
		HistoryEvent myItem = (HistoryEvent)items.get(position);
    	TextView txtUpcomingDate = (TextView)rowView.getTag(R.id.txtUpcomingDate);
    	TextView txtUpcomingText = (TextView)rowView.getTag(R.id.txtUpcomingText);
    	// Year 0 means no year, so the date column is cleared to null rather than left with a
    	// recycled row's old year; otherwise the year is wrapped in the year color as HTML.
    	txtUpcomingDate.setText(myItem.getYear() == 0 ? null : Html.fromHtml( Utils.wrapInColorFont( "" + myItem.getYear(), context.getString(R.string.color_year) )));
    	txtUpcomingText.setText( myItem.getText() );
	}
}
