/*
 * Saves the colour chosen in the colour picker dialog under the "color_widget" preference, logs
 * it, then dismisses that dialog.
 */
package com.galrator.birthday;

import android.content.Context;
import android.view.View;

class ColorConfirmListener implements View.OnClickListener {

    final ColorPickerClickListener parent;
    private final Context context;
    ColorConfirmListener(ColorPickerClickListener parent, Context context){
        this.parent = parent;
        this.context = context;
    }

    public void onClick(View v) {
        // The dialog is read back through the parent's activity, so second_dialog must still be
        // that ColorPickerDialog when the confirm click arrives.
        Prefs.setString(context,"color_widget",((ColorPickerDialog)parent.activity.second_dialog).formatHexColor());
        Utils.log("Result color: "+((ColorPickerDialog)parent.activity.second_dialog).formatHexColor());
        parent.activity.second_dialog.dismiss();
    }
}
