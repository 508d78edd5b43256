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
    public void onClick(DialogInterface arg0, int arg1) {
        // Positions follow the createLinkDialog order, 0 search and 1 copy. Any other position
        // does nothing.
        if(arg1 == 0){		        	
            Utils.openGoogleSearch(context, link.text);
        }else if(arg1 == 1){
            Utils.copyToClipboard(context, link.text);
        }
    }
}
