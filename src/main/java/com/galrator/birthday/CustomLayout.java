/*
 * Converts dip to pixels and builds a tiny bitmap filled with the background color from Settings,
 * used as a stretchable widget background.
 */
package com.galrator.birthday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CustomLayout {
    /**
     * Truncates toward zero: 10 dip at density 1.5 gives 15 px, 3 dip gives 4 px.
     */
    public static int dip2px(Context context, int dip){
        int px = (int)(dip * context.getResources().getDisplayMetrics().density);
        return px;
    }

    public static Bitmap getBackgroundBitmap(Context context, int bg_color, int num_lines, int font_size_dip, int widget_width_dip, int widget_height_dip){
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A 2×2 bitmap is enough because the view scales it; the size and line arguments do not
        // affect it.
        Bitmap bitmap = Bitmap.createBitmap( 2, 2, conf);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Settings.getBGColor(context));
        return bitmap;
    }
}
