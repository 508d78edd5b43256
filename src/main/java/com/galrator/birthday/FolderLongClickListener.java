/*
 * A long press picks a folder: its path is returned to the caller with RESULT_OK and the chooser
 * closes.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActFolderChooser activity;

    FolderLongClickListener(ActFolderChooser folderChooser) {
        this.activity = folderChooser;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        FolderItem folderItem = activity.adapter.getFolder(pos);
        // The path is carried in the intent's action string rather than in an extra, so the
        // receiver must read it with getAction.
        Intent intent = new Intent().setAction(folderItem.getPath());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        return true;
    }
}
