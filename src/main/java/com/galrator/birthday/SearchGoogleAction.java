/*
 * Menu command that runs a Google search for the item's title.
 */
package com.galrator.birthday;

import android.content.Context;

class SearchGoogleAction implements Action {

	@Override
	public void perform(Context context, BirthdayListItem item) {
		Utils.openGoogleSearch(context, item.getTitle());
	}

}
