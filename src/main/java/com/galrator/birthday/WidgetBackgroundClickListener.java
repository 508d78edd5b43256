/*
 * Click handler bound to one fixed index at construction; any click applies that index through the
 * configure activity's applyWidget.
 */
package com.galrator.birthday;

import android.view.View;

class WidgetBackgroundClickListener implements View.OnClickListener {
	final ActWidgetConfigure configure;
	private final int index;		
	
	WidgetBackgroundClickListener(ActWidgetConfigure _configure, int _index){
		configure = _configure;
		index = _index;
	}

	@Override
	public void onClick(View v) {
		configure.applyWidget(index);
	}
}
