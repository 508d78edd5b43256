/*
 * Feeds a list view with upcoming events, one row per BirthdayListItem showing its date text and
 * title in one color plus a legend icon. getView reuses a recycled row when offered one, otherwise
 * inflates a new row and caches its three child views as tags keyed by their own ids, so bindView
 * fetches them without searching the layout again. A null items list counts as empty.
 */
package com.galrator.birthday;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BirthdayAdapter extends BaseAdapter {
	private Context context;
    private List items;

	public BirthdayAdapter(Context c, List upcomings) {
		this.items = upcomings;
		context = c;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing; in range the element is cast, so
		// every element must be a BirthdayListItem.
		return position >=0 && position < getCount() ? (BirthdayListItem) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {  //создать или обновить элемент списка
        if (rowView == null){
            rowView = createView(parent);
        }
		bindView(position, rowView);
        return rowView;
    }

	private View createView(ViewGroup parent) {
	    final LayoutInflater inflater = LayoutInflater.from(context);
	    // Inflated with no parent, so the layout root's own layout parameters are not applied.
	    View rowView = inflater.inflate(R.layout.frg_list_item, null);
	    TextView txtUpcomingDate = (TextView) rowView.findViewById(R.id.txtUpcomingDate);
	    TextView txtUpcomingText = (TextView) rowView.findViewById(R.id.txtUpcomingText);
	    ImageView imgLegend = (ImageView) rowView.findViewById(R.id.imgUpcomingIcon);
	    rowView.setTag(R.id.txtUpcomingDate, txtUpcomingDate);
	    rowView.setTag(R.id.txtUpcomingText, txtUpcomingText);
	    rowView.setTag(R.id.imgUpcomingIcon, imgLegend);
      	return rowView;
	}

	private void bindView(int position, View rowView) {
    	BirthdayListItem myItem = (BirthdayListItem) items.get(position);
    	TextView txtUpcomingDate = (TextView)rowView.getTag(R.id.txtUpcomingDate);
    	TextView txtUpcomingText = (TextView)rowView.getTag(R.id.txtUpcomingText);
    	ImageView imgFlag = (ImageView) rowView.getTag(R.id.imgUpcomingIcon);
    	String color = myItem.getColor(context);
        // The date and the title share one color, picked by getColor(): past, contact, calendar,
        // person, memorial or default.
        String dateLabel = Utils.wrapInColorFont(myItem.formatDate(context,true), color);
        String label = Utils.wrapInColorFont(myItem.getTitle(), color);
        txtUpcomingDate.setText( Html.fromHtml(dateLabel) );
        txtUpcomingText.setText( Html.fromHtml(label) );

        // A legend id of zero means no legend, and the icon is set to transparent so a recycled
        // row does not keep the previous item's icon.
        int resId = myItem.settings.specialDay.getLegendResId();
        if (resId != 0) {
            imgFlag.setImageResource(resId);
        } else {
            imgFlag.setImageResource(android.R.color.transparent);
        }
	}
}
