/*
 * Dialog that edits a MyColor owned by AppearanceActivity with red, green, blue and inverted-alpha
 * bars, showing the result on a sample image. Each bar move writes the new color straight into the
 * shared MyColor, so the caller sees it even before OK. OK asks the parent to repaint its preview
 * and closes the dialog.
 */
package com.galrator.birthday;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ColorPicker extends Dialog {
	AppearanceActivity parent;
	/**
	 * Changed in place rather than returned, so the caller must keep its own reference to read the
	 * result.
	 */
	MyColor color_to_change;

	public ColorPicker( AppearanceActivity parent, MyColor color_to_change){
		super( parent );
		this.parent=parent;
		this.color_to_change = color_to_change;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		setContentView( R.layout.color_picker );
		setTitle( parent.getText(R.string.Choose_color) );

		final SeekBar colorR = (SeekBar)findViewById(R.id.colorR);
		final SeekBar colorG = (SeekBar)findViewById(R.id.colorG);
		final SeekBar colorB = (SeekBar)findViewById(R.id.colorB);
		final SeekBar colorAlpha = (SeekBar)findViewById(R.id.colorAlpha);

		colorR.setProgress(Color.red( color_to_change.getValue() ));
		colorG.setProgress(Color.green(color_to_change.getValue()));
		colorB.setProgress(Color.blue(color_to_change.getValue()));
		// The alpha bar is inverted: progress = max − alpha, so opaque shows as 0.
		colorAlpha.setProgress(colorAlpha.getMax()-Color.alpha(color_to_change.getValue()));

		ImageView imageColorTest = (ImageView)findViewById(R.id.imageColorTest);
		imageColorTest.setBackgroundColor( color_to_change.getValue() );



		colorR.setOnSeekBarChangeListener(updateColors);
		colorG.setOnSeekBarChangeListener(updateColors);
		colorB.setOnSeekBarChangeListener(updateColors);
		colorAlpha.setOnSeekBarChangeListener(updateColors);

		final Button btnColorOk = (Button)findViewById(R.id.btnColorOk);
		btnColorOk.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent repaints first, so its preview shows the final color when the dialog
				// closes.
				parent.updateViews();
				dismiss();
			}
		});

	}

	private SeekBar.OnSeekBarChangeListener updateColors = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ImageView imageColorTest = (ImageView)findViewById(R.id.imageColorTest);
			// The color is rebuilt from all four bars and stored before the sample is repainted.
			color_to_change.setValue(getCurrentColor());
			imageColorTest.setBackgroundColor( color_to_change.getValue() );
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Mirrors the loading in onCreate, undoing the alpha inversion with max − progress.
	 */
	int getCurrentColor(){
		final SeekBar colorR = (SeekBar)findViewById(R.id.colorR);
		final SeekBar colorG = (SeekBar)findViewById(R.id.colorG);
		final SeekBar colorB = (SeekBar)findViewById(R.id.colorB);
		final SeekBar colorAlpha = (SeekBar)findViewById(R.id.colorAlpha);
		return Color.argb( colorAlpha.getMax()-colorAlpha.getProgress(), colorR.getProgress(), colorG.getProgress(), colorB.getProgress() );
	}


}
