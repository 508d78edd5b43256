/*
 * Contract for one context-menu command run on a chosen list item.
 */
package com.galrator.birthday;

import android.content.Context;

interface Action {
	void perform(Context context, BirthdayListItem item);
}
