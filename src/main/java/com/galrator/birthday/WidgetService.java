/*
 * Service the system binds for collection widgets; each request gets a new WidgetViewsFactory
 * built on the application context and the request intent.
 */
package com.galrator.birthday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

@SuppressLint("NewApi")
public class WidgetService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Utils.log("RemoteViewsFactory.onGetViewFactory");
	    return new WidgetViewsFactory(this.getApplicationContext(), intent);
	}
}
