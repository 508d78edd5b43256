/*
 * Live font-size control for the widget configuration screen: each seek bar move sets the shared
 * fontSize on the configure activity, then redraws its adapter and every widget preview list so
 * rows rebind with the new size.
 */
package com.galrator.birthday;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;

class FontSizeChangeListener implements SeekBar.OnSeekBarChangeListener {

	final ActWidgetConfigure configure;
 	
	FontSizeChangeListener(ActWidgetConfigure _configure){
		configure = _configure;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is offset by 8, so progress 0 gives size 8 and progress 10 gives 18.
		configure.fontSize = progress + 8;
		configure.adapter.notifyDataSetChanged(); //оновлюємо список адаптера з новим розміром шрифту
		for (View widgetView : (ArrayList<View>) configure.widgetViews) { //оновлюємо кожне прев'ю віджета
			ListView widgetItems = (ListView) widgetView.findViewById(R.id.lv_widget_items);
			if (widgetItems != null) {
				widgetItems.invalidateViews();
				widgetItems.refreshDrawableState();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
