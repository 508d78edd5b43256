/*
 * Keeps ColorPickerDialog's color and preview in step with its sliders. Every progress change,
 * from the user or from code, rereads all four sliders, stores the result in the dialog's color
 * field and repaints the preview.
 */
package com.galrator.birthday;

import android.widget.ImageView;
import android.widget.SeekBar;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    final ColorPickerDialog dialog;

	SliderChangeListener(ColorPickerDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        ImageView imageColorTest = (ImageView) dialog.findViewById(R.id.imageColorTest);
        dialog.color = dialog.readColorFromSliders();
        imageColorTest.setBackgroundColor(dialog.color);		
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {}

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {}
}
