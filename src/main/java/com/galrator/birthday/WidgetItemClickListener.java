/*
 * List-item click handler fixed to one index: a click on any row, whatever its position, applies
 * that same index through applyWidget.
 */
package com.galrator.birthday;

import android.view.View;
import android.widget.AdapterView;

class WidgetItemClickListener implements AdapterView.OnItemClickListener {
	final ActWidgetConfigure configure;
	private final int index;		
	
	WidgetItemClickListener(ActWidgetConfigure _configure, int _index){
		configure = _configure;
		index = _index;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		configure.applyWidget(index);
	}
	
}
