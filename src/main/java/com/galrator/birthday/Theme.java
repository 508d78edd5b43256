/*
 * Maps a theme name and widget class to a layout resource: DarkBirthday_4x1 gets the theme's small
 * layout, and any other class gets the big one.
 */
package com.galrator.birthday;

import android.content.Context;

public class Theme {
	public static int getMyLayoutId(Context context, Class<?> widget_class, String my_theme)
	{
		if (my_theme.equals("Standard"))
		{
			if (widget_class.equals(DarkBirthday_4x1.class))
				return R.layout.main_small;
			else
				return R.layout.main_big;			
		}
		else if (my_theme.equals("Android"))
		{
			if (widget_class.equals(DarkBirthday_4x1.class))
				return R.layout.android_small;
			else
				return R.layout.android_big;			
		}
		else
		{
			// Any name except "Standard" and "Android", including "Custom", lands here. A null
			// name throws at the first equals.
			if (widget_class.equals(DarkBirthday_4x1.class))
				return R.layout.custom_small;
			else
				return R.layout.custom_big;
		}
	}
}
