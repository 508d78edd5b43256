/*
 * Menu command that copies the item's title to the clipboard.
 */
package com.galrator.birthday;

import android.content.Context;

class CopyAction implements Action {

	@Override
	public void perform(Context context, BirthdayListItem item) {
		Utils.copyToClipboard(context, item.getTitle());
	}

}
