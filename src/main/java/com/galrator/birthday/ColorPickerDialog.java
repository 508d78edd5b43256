/*
 * Dialog that edits one ARGB color with four sliders and a live preview swatch. onCreate seeds the
 * sliders from the color. SliderChangeListener then writes each change back into the color field,
 * which the caller's OK listener can read.
 */
package com.galrator.birthday;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog {
	Context context;
	int color;
	View.OnClickListener okListener;
	public ColorPickerDialog(Context context, int color, View.OnClickListener okListener) {
		super(context);
		this.context = context;
		this.color = color;
		this.okListener = okListener;
	}
	
	/**
	 * Built during construction with this dialog; the same listener serves all four sliders.
	 */
	private SeekBar.OnSeekBarChangeListener colorListener = new SliderChangeListener(this);
	
	int readColorFromSliders() {
        SeekBar ColorR = (SeekBar) findViewById(R.id.colorR);
        SeekBar ColorG = (SeekBar) findViewById(R.id.colorG);
        SeekBar ColorB = (SeekBar) findViewById(R.id.colorB);
        SeekBar ColorAlpha = (SeekBar) findViewById(R.id.colorAlpha);
        // The alpha slider runs reversed: alpha is max minus progress. With a max of 255, progress
        // 55 gives alpha 200, and progress 0 is fully opaque.
        return Color.argb(ColorAlpha.getMax()-ColorAlpha.getProgress(), ColorR.getProgress(), ColorG.getProgress(), ColorB.getProgress()); 		
	}

    public String formatHexColor(){
        // Eight uppercase hex digits in ARGB order, e.g. opaque red prints "#FFFF0000".
        return String.format("#%08X", color);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		setTitle(context.getText(R.string.choose_color));

        SeekBar ColorR = (SeekBar) findViewById(R.id.colorR);
        SeekBar ColorG = (SeekBar) findViewById(R.id.colorG);
        SeekBar ColorB = (SeekBar) findViewById(R.id.colorB);
        SeekBar ColorAlpha = (SeekBar) findViewById(R.id.colorAlpha);

        ColorR.setProgress(Color.red(color));
        ColorG.setProgress(Color.green(color));
        ColorB.setProgress(Color.blue(color));
        ColorAlpha.setProgress(ColorAlpha.getMax()-Color.alpha(color));
        
        ImageView imageColorTest = (ImageView) findViewById(R.id.imageColorTest);
        imageColorTest.setBackgroundColor(color);

        // Listeners are attached only after the starting progress values are set. Otherwise
        // seeding would recompute color from sliders that are only partly set.
        ColorR.setOnSeekBarChangeListener(colorListener);
        ColorG.setOnSeekBarChangeListener(colorListener);        
        ColorB.setOnSeekBarChangeListener(colorListener);
        ColorAlpha.setOnSeekBarChangeListener(colorListener);

        Button btnColorOk = (Button) findViewById(R.id.btnColorOk);       
        btnColorOk.setOnClickListener(okListener);
	}
}
