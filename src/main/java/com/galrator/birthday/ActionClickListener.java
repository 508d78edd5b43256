package com.galrator.birthday;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

class ActionClickListener implements DialogInterface.OnClickListener {
	private final ArrayList<MenuItem2> actions;
	private final Context context;
	private final BirthdayListItem item;

	ActionClickListener(ArrayList<MenuItem2> actions, Context context, BirthdayListItem item) {
		this.actions = actions;
		this.context = context;
		this.item = item;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the clicked list position. It indexes actions directly, so labels and actions
		// must share one order.
		actions.get(which).action.perform(context, item);
	}
}
