/*
 * 4×1 widget: 294×72 dip, drawn with the small font size.
 */
package com.galrator.birthday;

import android.content.Context;

public class DarkBirthday_4x1 extends DarkBirthday {

    @Override
    Class<?> getMyClass() { return DarkBirthday_4x1.class; }

	@Override
	int getMyWidgetWidthDip() {
		return 294;
	}

	@Override
	int getMyWidgetHeightDip() {
		return 72;
	}

    public static int getMaxNumLines(Context context) {
        boolean custom_layout = Settings.getTheme(context).equals("Custom");
        // Integer division: the built-in themes give 72/13 = 5 lines; a custom small size of 12
        // gives 6.
        return 72/(custom_layout ? Settings.getFontSizeSmall(context):13);
    }

	@Override
	int getMyCustomFontSize(Context context) {
		return Settings.getFontSizeSmall(context);
	}
}
