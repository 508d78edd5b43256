/*
 * Fills a widget preview list with HTML strings, drawing each row at the configure activity's
 * current fontSize. The size is read again on every bind, so notifyDataSetChanged after a font
 * change resizes recycled rows too.
 */
package com.galrator.birthday;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class WidgetPreviewAdapter extends BaseAdapter {

	final ActWidgetConfigure configure;
	private Context context;
	String[] items;
	
	public WidgetPreviewAdapter(ActWidgetConfigure _configure, Context c, String[] _items) {
		super();
		configure = _configure;
		context = c;
		items = _items;
	}

	@Override
	public int getCount() {
		// The items array must be non-null, as its length is read directly.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return position >=0 && position < getCount() ? items[position] : null;  //рядок за позицією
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
	    // Inflated without a parent, so the layout root's own layout parameters are not applied.
	    View rowView = inflater.inflate(R.layout.wg_listitem_4x1, null);
		final TextView tv_listitem = (TextView) rowView.findViewById(R.id.tv_listitem);
      	tv_listitem.setTextSize(Utils.intToFloat(context, configure.fontSize));
      	return rowView;
	}

	private void bindView(int position, View rowView) {
    	final TextView tv_listitem = (TextView) rowView.findViewById(R.id.tv_listitem);
		tv_listitem.setTextSize(Utils.intToFloat(context, configure.fontSize));
    	// Each string is parsed as HTML, so markup such as font colors in an item shows as
    	// styling.
    	tv_listitem.setText(Html.fromHtml(items[position]));
	}
}
