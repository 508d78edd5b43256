/*
 * Handles the link dialog's choice for a history entry. Position 0 searches Google for its text,
 * position 1 copies it, and any other position does nothing.
 */
package com.galrator.birthday;

import android.content.Context;
import android.content.DialogInterface;

class LinkClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final HistoryEvent link;

	LinkClickListener(Context context, HistoryEvent link){
        this.context = context;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0){		        	
            Utils.openGoogleSearch(context, link.text);
        }else if(which == 1){
            Utils.copyToClipboard(context, link.text);
        }
    }
}
