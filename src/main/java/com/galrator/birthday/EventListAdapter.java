/*
 * List adapter for ActFilesList that shows one row per FileInfo. Each row has the file name in the
 * birthday colour and the file's HTML error text beneath it.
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

class EventListAdapter extends BaseAdapter {

    final ActFilesList activity;
    /**
     * Raw list; every item must be a FileInfo, because bindItemView casts without checking.
     */
    private List items;
    private Context context;

    public EventListAdapter(ActFilesList activity, Context context, List items) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    private View inflateItemView(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with a null parent, so the row's XML layout parameters are not resolved against
        // the list.
        return inflater.inflate(R.layout.frg_list_item,null);
    }

    private void bindItemView(int pos, View v){
        FileInfo fileInfo = (FileInfo) items.get(pos);
        TextView txtDate = (TextView) v.findViewById(R.id.txtUpcomingDate);
        TextView txtText = (TextView) v.findViewById(R.id.txtUpcomingText);
        txtDate.setText(Html.fromHtml(Utils.wrapInColorFont(fileInfo.file.getName(), activity.getString(R.string.color_birthday))));
        txtText.setText(Html.fromHtml(fileInfo.errorText));
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return items==null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return position>=0 && position<getCount() ? (FileInfo) items.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View result;
        // A recycled row is reused when given, otherwise a new one is inflated; either way it is
        // rebound to position i.
        if (view!=null) {
            result = view;
        }
        else {
            result = inflateItemView(viewGroup);
        }
        bindItemView(i, result);
        return result;
    }

}
