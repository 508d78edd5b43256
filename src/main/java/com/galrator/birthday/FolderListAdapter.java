/*
 * Array adapter over FolderItem rows for the folder chooser. Each row shows the folder name and
 * info. The folder matching the application's configured folder is drawn in yellow, with a
 * current-folder note in place of its info.
 */
package com.galrator.birthday;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FolderListAdapter extends ArrayAdapter {

    final ActFolderChooser activity;
    private Context context;
    private int layoutResId;
    /**
     * The same list is passed to the superclass, so getFolder and the base adapter's count read
     * one shared list.
     */
    private List<FolderItem> folders;

    public FolderListAdapter(ActFolderChooser folderChooser, Context context, int textViewResourceId, List<FolderItem> folders) {
        super(context, textViewResourceId, folders);
        this.activity = folderChooser;
        this.context = context;
        this.layoutResId = textViewResourceId;
        this.folders = folders;
    }

    public FolderItem getFolder(int pos){
        return folders.get(pos);
    }

    @Override
    public Object getItem(int pos) {
        return getFolder(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, otherwise inflates the layout resource passed to the
        // constructor.
        View row = convertView!=null ? convertView : ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
        FolderItem folderItem = folders.get(position);
        TextView txtTitle;
        TextView txtInfo;
        // A null entry leaves the row as it is, recycled content included.
        if (folderItem != null) {
            txtTitle = (TextView) row.findViewById(android.R.id.text1);
            txtInfo = (TextView) row.findViewById(android.R.id.text2);
            // Comparing File objects rather than raw strings lets paths differing only by a
            // trailing or doubled separator match; no canonical resolution of links or relative
            // parts is done.
            if (new File(folderItem.path).equals(new File(Prefs.getApplicationFolder(context)))) {
                // The layout may lack text1 or text2, so each view is set only when found.
                if (txtTitle != null) {
                    txtTitle.setText(folderItem.getName());
                    txtTitle.setTextColor(Color.YELLOW);
                }
                if (txtInfo != null) {
                    txtInfo.setText(context.getString(R.string.current_folder));
                }
            }
            else{
                if (txtTitle != null) {
                    txtTitle.setText(folderItem.getName());
                    // White is set explicitly because a recycled row may still carry the yellow of
                    // the current-folder entry.
                    txtTitle.setTextColor(Color.WHITE);
                }
                if (txtInfo != null) {
                    txtInfo.setText(folderItem.getInfo());
                }
            }
        }
        return row;
    }

}
