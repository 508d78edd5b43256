/*
 * Tap handler for the folder chooser list. Tapping an item of type 1 makes its path the current
 * directory and relists the folders there; items of any other type are ignored.
 */
package com.galrator.birthday;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FolderClickListener implements AdapterView.OnItemClickListener {

    final ActFolderChooser activity;

    FolderClickListener(ActFolderChooser folderChooser) {
        this.activity = folderChooser;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        FolderItem folderItem = activity.adapter.getFolder(pos);
        if (folderItem.getType()==1) {
            activity.currentDir = new File(folderItem.getPath());
            activity.listFolders(activity.currentDir);
        }
    }
}
