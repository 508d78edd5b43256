/*
 * Applies the widget whose index is stored in the clicked view's tag, which must be an Integer.
 */
package com.galrator.birthday;

import android.view.View;

class WidgetClickListener implements View.OnClickListener {
	final ActWidgetConfigure configure;

	WidgetClickListener(ActWidgetConfigure _configure){
		configure = _configure;
	}
	
	@Override
	public void onClick(View v) {
		configure.applyWidget( (Integer) v.getTag() );
	}
}
