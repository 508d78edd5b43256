/*
 * Click handler for the recoding question that ActFilesList shows; it keeps the activity only to
 * hand it to the RecodeTask it starts.
 */
package com.galrator.birthday;

import android.content.DialogInterface;

class FilesDeleteListener implements DialogInterface.OnClickListener {

    final ActFilesList activity;

    FilesDeleteListener(ActFilesList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Yes recodes every file; no leaves them as they are.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new RecodeTask(activity).execute();
        }
    }
}
