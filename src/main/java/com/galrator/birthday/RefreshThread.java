/*
 * Worker thread that regenerates all events away from the UI thread and hands them to
 * broadcastRedraw for the widgets.
 */
package com.galrator.birthday;

import java.util.ArrayList;

class RefreshThread extends Thread{

    @Override
    public void run() {
        ArrayList<BirthdayListItem> events = EventGenerator.generateEvents(false);
        WidgetHelper.broadcastRedraw(events);
    }

}
