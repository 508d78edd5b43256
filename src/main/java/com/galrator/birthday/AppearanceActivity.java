/*
 * Shows a live preview while the user adjusts the widget background color with four bars (red,
 * green, blue, transparency) and picks two font sizes with two more bars. color_bg holds the color
 * being edited: it is loaded from Settings, kept in step with the color bars by updateColors, and
 * painted on the preview by updateViews. Font sizes are read back from the bars each time they are
 * needed. Nothing is saved while the screen is open; onDestroy writes the sizes and color back to
 * Settings.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class AppearanceActivity extends Activity {
	/**
	 * Font bars store the size minus this offset, so progress 0 means size 10 and progress 6 means
	 * size 16.
	 */
	static final int MIN_FONT_SIZE=10;
	MyColor color_bg = new MyColor();

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		setContentView( R.layout.appearance );
		setTitle(R.string.Appearance);

		color_bg.setValue( Settings.getBGColor(this) );

		final View imageBGdemo = findViewById(R.id.imageBGdemo);

		final SeekBar colorR = (SeekBar)findViewById(R.id.colorR);
		final SeekBar colorG = (SeekBar)findViewById(R.id.colorG);
		final SeekBar colorB = (SeekBar)findViewById(R.id.colorB);

		final SeekBar colorAlpha = (SeekBar)findViewById(R.id.colorAlpha);

		final SeekBar sizeSmall =(SeekBar)findViewById(R.id.sizeSmall);
		final SeekBar sizeLarge =(SeekBar)findViewById(R.id.sizeLarge);


		colorR.setProgress(Color.red( color_bg.getValue()));
		colorG.setProgress(Color.green(color_bg.getValue()));
		colorB.setProgress(Color.blue(color_bg.getValue()));
		// The alpha bar is inverted: progress = max − alpha, so a fully opaque color leaves the
		// bar at 0 and moving it right adds transparency.
		colorAlpha.setProgress(colorAlpha.getMax()-Color.alpha(color_bg.getValue()));

		sizeSmall.setProgress( Settings.getFontSizeSmall(this)-MIN_FONT_SIZE );
		sizeLarge.setProgress( Settings.getFontSizeLarge(this)-MIN_FONT_SIZE );
		
		imageBGdemo.setBackgroundColor( color_bg.getValue() );

		updateViews();


		// Listeners are attached only after the bars are loaded, so the setProgress calls above do
		// not rebuild color_bg or refresh the preview once per bar.
		colorR.setOnSeekBarChangeListener(updateColors);
		colorG.setOnSeekBarChangeListener(updateColors);
		colorB.setOnSeekBarChangeListener(updateColors);
		colorAlpha.setOnSeekBarChangeListener(updateColors);

		sizeSmall.setOnSeekBarChangeListener(updateFonts);
		sizeLarge.setOnSeekBarChangeListener(updateFonts);

		final Button set_default = (Button)findViewById(R.id.set_default);
		set_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Color listeners are detached so that each setProgress below does not rebuild
				// color_bg from half-updated bars; the font bars keep their listener and refresh
				// the preview themselves.
				colorR.setOnSeekBarChangeListener(null);
				colorG.setOnSeekBarChangeListener(null);
				colorB.setOnSeekBarChangeListener(null);
				colorAlpha.setOnSeekBarChangeListener(null);

				color_bg.setValue(Settings.BG_COLOR_DEFAULT);
				colorR.setProgress(Color.red(color_bg.getValue()));
				colorG.setProgress(Color.green(color_bg.getValue()));
				colorB.setProgress(Color.blue(color_bg.getValue()));
				colorAlpha.setProgress(colorAlpha.getMax()-Color.alpha(color_bg.getValue()));

				// Defaults are offsets from MIN_FONT_SIZE: 3 gives a small size of 13 and 6 gives
				// a large size of 16.
				sizeSmall.setProgress(3);
				sizeLarge.setProgress(6);
				updateViews();


				colorR.setOnSeekBarChangeListener(updateColors);
				colorG.setOnSeekBarChangeListener(updateColors);
				colorB.setOnSeekBarChangeListener(updateColors);
				colorAlpha.setOnSeekBarChangeListener(updateColors);
			}
		});


	}

	private SeekBar.OnSeekBarChangeListener updateColors = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The color is rebuilt from all four bars, not just the one that moved, so color_bg
			// always matches what the bars show.
			color_bg.setValue( getCurrentColor() );
			updateViews();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	private SeekBar.OnSeekBarChangeListener updateFonts = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			updateViews();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Paints the preview from color_bg and the font bars; it is the one place preview text sizes
	 * are set, and ColorPicker calls it too.
	 */
	void updateViews(){

		final View imageBGdemo = findViewById(R.id.imageBGdemo);
		imageBGdemo.setBackgroundColor( color_bg.getValue() );


		final SeekBar sizeSmall =(SeekBar)findViewById(R.id.sizeSmall);
		final SeekBar sizeLarge =(SeekBar)findViewById(R.id.sizeLarge);
		int int_sizeSmall = sizeSmall.getProgress()+ MIN_FONT_SIZE;
		int int_sizeLarge = sizeLarge.getProgress()+ MIN_FONT_SIZE;

		// Clamps a negative progress so the preview text never drops below the minimum size.
		if( int_sizeSmall<MIN_FONT_SIZE )
			int_sizeSmall=MIN_FONT_SIZE;
		if( int_sizeLarge<MIN_FONT_SIZE )
			int_sizeLarge=MIN_FONT_SIZE;
		
		final TextView textDemoSmall = (TextView)findViewById(R.id.textDemoSmall);
		final TextView textDemoLarge = (TextView)findViewById(R.id.textDemoLarge);
		textDemoSmall.setTextSize( int_sizeSmall );
		textDemoLarge.setTextSize( int_sizeLarge );		
	}


	int getCurrentColor(){
		final SeekBar colorR = (SeekBar)findViewById(R.id.colorR);
		final SeekBar colorG = (SeekBar)findViewById(R.id.colorG);
		final SeekBar colorB = (SeekBar)findViewById(R.id.colorB);
		final SeekBar colorAlpha = (SeekBar)findViewById(R.id.colorAlpha);
		// Alpha is taken back out of the inverted bar (max − progress), mirroring how onCreate
		// loaded it.
		return Color.argb( colorAlpha.getMax()-colorAlpha.getProgress(), colorR.getProgress(), colorG.getProgress(), colorB.getProgress() );
	}

	@Override
	protected void onDestroy() {
		// Settings are saved only here, so changes survive only once the activity is destroyed;
		// the same clamping as updateViews keeps stored sizes at or above the minimum.
		super.onDestroy();

		final SeekBar sizeSmall =(SeekBar)findViewById(R.id.sizeSmall);
		final SeekBar sizeLarge =(SeekBar)findViewById(R.id.sizeLarge);
		int int_sizeSmall = sizeSmall.getProgress()+ MIN_FONT_SIZE;
		int int_sizeLarge = sizeLarge.getProgress()+ MIN_FONT_SIZE;
		if( int_sizeSmall<MIN_FONT_SIZE )
			int_sizeSmall=MIN_FONT_SIZE;
		if( int_sizeLarge<MIN_FONT_SIZE )
			int_sizeLarge=MIN_FONT_SIZE;

		Settings.setFontSizeSmall(this, int_sizeSmall);
		Settings.setFontSizeLarge(this, int_sizeLarge);

		Settings.setBGColor(this, getCurrentColor() );
	}


}
