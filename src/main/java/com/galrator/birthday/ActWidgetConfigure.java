/*
 * Configuration screen for a newly placed widget. It works out the widget's span from the
 * provider's minimum size and picks a layout to match. It then shows one live preview per
 * background style, filled with sample entries in the user's colours. Tapping a preview leads to
 * applyWidget, which stores the choice and returns RESULT_OK with the widget id, while Back
 * returns RESULT_CANCELED. The adapter and previewText must exist before the previews are
 * inflated, because createWidgetView reads both of them.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ActWidgetConfigure extends Activity {
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	private int appWidgetId;
	private String previewText;

	ArrayList widgetViews = new ArrayList<>();
	private int layoutXmlId;
	private int layoutId;
	/**
	 * Saved with the config in applyWidget. From Honeycomb on, the seek bar listener can change it
	 * first.
	 */
	int fontSize = 13; //sp
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_widget_configure);
		Context context = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(getBaseContext()).getAppWidgetInfo(appWidgetId);
		// Without provider info, no previews are built and no result is set here.
		if(appWidgetInfo==null) return;
		// The result is 0 when the span is neither 4x1 nor 4x2.
		layoutXmlId = findLayoutForSize(appWidgetInfo.minWidth,appWidgetInfo.minHeight);
		layoutId = WidgetHelper.layoutForXmlId(layoutXmlId);
		String[] sampleEntries = buildSampleEntries(context);

		adapter = new WidgetPreviewAdapter(this,context, sampleEntries);
		// This must run before the preview loop, because createWidgetView puts previewText into
		// text layouts.
		previewText = buildPreviewText(context, sampleEntries, layoutId);

		LinearLayout ll_textsize = (LinearLayout) findViewById(R.id.ll_textsize);
		// The font-size seek bar exists only from Honeycomb on. On older versions its whole row is
		// removed from the screen.
		if (Utils.hasHoneycomb()) {
			SeekBar fontSizeSeekbar = (SeekBar) findViewById(R.id.sb_fontsize);
			fontSizeSeekbar.setOnSeekBarChangeListener(new FontSizeChangeListener(this));
		} else {
			((ViewGroup) ll_textsize.getParent()).removeView(ll_textsize);
		}

		int[] cellSize = computeCellSizePixels(appWidgetInfo.minWidth, appWidgetInfo.minHeight);
		int cell_width = cellSize[0];
		int cell_height = cellSize[1];

		ViewGroup widget_container = (ViewGroup)findViewById(R.id.widget_container);
		// One preview cell per background style. The tag holds the background id, so
		// WidgetClickListener can tell which style was tapped.
		for(Integer background_id : (Collection<Integer>) WidgetHelper.backgroundStyles.values()){
			View widget_view = createWidgetView(getApplicationContext(), layoutId, background_id);
			widgetViews.add(widget_view);
			ViewGroup layout = new LinearLayout(this);
			// Each cell gets the widget's full pixel size as worked out by computeCellSizePixels.
			layout.setLayoutParams(new ViewGroup.LayoutParams(cell_width, cell_height));
			layout.addView(widget_view);
			layout.setTag(background_id);
			layout.setOnClickListener(new WidgetClickListener(this));
			widget_container.addView(layout);
		}
		widget_container.invalidate();
	}

	/**
	 * A 4x1 layout shows the first 5 sample lines and a 4x2 layout shows the first 9, while any
	 * other layout shows all 11. Lines are joined with <br> and have none at the end. Example: a
	 * and b give "a<br>b".
	 */
	private String buildPreviewText(Context context, String[] sampleEntries, int layoutId) {
		List<String> previewEntries = Arrays.asList(sampleEntries);
		switch (layoutId) {
			case R.layout.wg_text_4x1:
				previewEntries = previewEntries.subList(0, 5); break;
			case R.layout.wg_text_4x2:
				previewEntries = previewEntries.subList(0, 9); break;
			default:
		}
		final StringBuilder entries_text_sb = new StringBuilder();
		for (int i=0; i<previewEntries.size(); ++i) {
			entries_text_sb.append(previewEntries.get(i)).append(i<previewEntries.size()-1?"<br>":"");
		}
		return entries_text_sb.toString();
	}


	/**
	 * Span is (min + cell) / cell, which is the whole number of cells plus one. Example: cell 74,
	 * minWidth 294 and minHeight 72 give spans (368/74)=4 and (146/74)=1, so 4x1. The smaller of
	 * cell width and height is used for both axes.
	 */
	private int findLayoutForSize(int minWidth, int minHeight) {
		Resources resources = getResources();
		final int cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width);
		final int cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height);
		final int cellSize = Math.min(cellWidth, cellHeight);
		final int minSpanX = (minWidth + cellSize) / cellSize;
		final int minSpanY = (minHeight + cellSize) / cellSize;
		if(minSpanX==4 && minSpanY==1){
			return R.xml.widget_4x1;
		}else if(minSpanX==4 && minSpanY==2){
			return R.xml.widget_4x2;
		}
		Utils.log("Couldn't find XML id for span " + minSpanX + "x" + minSpanY);
		return 0;
	}

	/**
	 * Inflates one preview and sets its background. A text layout gets the HTML preview text, and
	 * a list layout gets the shared adapter. Clicks on the background or on list items carry
	 * background_id.
	 */
	private View createWidgetView(Context context, int layoutId, final int background_id){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layoutId, null);
		ImageView background = (ImageView)layout.findViewById(R.id.widget_background);
		background.setImageResource(background_id);
		background.setOnClickListener(new WidgetBackgroundClickListener(this, background_id));
		TextView wg_textview = (TextView)layout.findViewById(R.id.widget_textview);
		ListView wg_lv_items = (ListView)layout.findViewById(R.id.lv_widget_items);
		if(wg_textview!=null){
			wg_textview.setText(Html.fromHtml(previewText));
		}
		if(wg_lv_items!=null){
			wg_lv_items.setAdapter(adapter);
			wg_lv_items.setOnItemClickListener(new WidgetItemClickListener(this, background_id));
		}
		return layout;
	}

	@Override
	public void onBackPressed() {
		Intent resultValue = new Intent();
		// A cancelled result tells the launcher not to keep the widget.
		setResult(RESULT_CANCELED, resultValue);
		super.onBackPressed();
	}

	/**
	 * Pushes a first RemoteViews with the chosen background and stores the config under this
	 * widget id. It then starts a refresh and returns the same id with RESULT_OK. The config is
	 * saved before the refresh begins, so it is already stored at that point.
	 */
	void applyWidget(int background_id){
		final Context context = getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),layoutId);
		views.setImageViewResource(R.id.widget_background, background_id);
		appWidgetManager.updateAppWidget(appWidgetId, views);
		WidgetConfig.saveConfig(context, appWidgetId, layoutXmlId, background_id, fontSize);
		WidgetHelper.startRefresh(context);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	private String[] buildSampleEntries(Context context){
		// Eleven fixed sample lines, each in the colour the user set for its kind, so the preview
		// matches the real widget.
		String[] example_entries = {
				Utils.wrapInColorFont("<b>01.01</b> New Year", Prefs.getNonworkColor(context)),
				Utils.wrapInColorFont("<b>08.03</b> International Women's Day", Prefs.getDefaultColor(context)),
				Utils.wrapInColorFont("<b>14.03</b> John Doe (25, Pisces)", Prefs.getBirthdayColor(context)),
				Utils.wrapInColorFont("<b>28.03</b> 9:00 Meeting", Prefs.getCalendarColor(context)),
				Utils.wrapInColorFont("<b>01.04</b> April's Fool Day", Prefs.getDefaultColor(context)),
				Utils.wrapInColorFont("<b>28.07</b> Just another day", Prefs.getDefaultColor(context)),
				Utils.wrapInColorFont("<b>15.09</b> Vacation!", Prefs.getCalendarColor(context)),
				Utils.wrapInColorFont("<b>21.09</b> International Day of Peace", Prefs.getDefaultColor(context)),
				Utils.wrapInColorFont("<b>31.10</b> Halloween", Prefs.getDefaultColor(context)),
				Utils.wrapInColorFont("<b>11.11</b> John Smith (31, Scorpio)", Prefs.getBirthdayColor(context)),
				Utils.wrapInColorFont("<b>25.12</b> Christmas", Prefs.getNonworkColor(context))
		};
		return example_entries;
	}

	/**
	 * Uses the same span formula as findLayoutForSize, then width = span × cell + (span − 1) ×
	 * gap. Example: span 4, cell 80 and gap 8 give 320 + 24 = 344 pixels.
	 */
	private int[] computeCellSizePixels(int minWidth, int minHeight) {
		Resources resources = getResources();
		final int cell_width_pixels = resources.getDimensionPixelSize(R.dimen.workspace_cell_width);
		final int cell_height_pixels = resources.getDimensionPixelSize(R.dimen.workspace_cell_height);
		final int cell_padding_width_pixels = resources.getDimensionPixelSize(R.dimen.workspace_width_gap);
		final int cell_padding_height_pixels = resources.getDimensionPixelSize(R.dimen.workspace_height_gap);
		final int cell_size = Math.min(cell_width_pixels, cell_height_pixels);
		final int span_x = (minWidth + cell_size) / cell_size;
		final int span_y = (minHeight + cell_size) / cell_size;
		final int width_pixels = span_x * cell_width_pixels + (span_x-1) * cell_padding_width_pixels;
		final int height_pixels = span_y * cell_height_pixels + (span_y-1) * cell_padding_height_pixels;
		return new int[]{width_pixels,height_pixels};
	}

}
