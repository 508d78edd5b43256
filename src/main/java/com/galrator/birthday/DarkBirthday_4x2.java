/*
 * 4×2 widget: 294×146 dip, drawn with the large font size.
 */
package com.galrator.birthday;

import android.content.Context;

public class DarkBirthday_4x2  extends DarkBirthday {

    @Override
    Class<?> getMyClass() { return DarkBirthday_4x2.class; }

	@Override
	int getMyWidgetWidthDip() {
		return 294;
	}

	@Override
	int getMyWidgetHeightDip() {
		return 146;
	}

    public static int getMaxNumLines(Context context) {
        boolean custom_layout = Settings.getTheme(context).equals("Custom");
        // Integer division: the built-in themes give 146/16 = 9 lines; a custom large size of 18
        // gives 8.
        return 146/(custom_layout ? Settings.getFontSizeLarge(context):16);
    }

	@Override
	int getMyCustomFontSize(Context context) {
		return Settings.getFontSizeLarge(context);
	}
}
