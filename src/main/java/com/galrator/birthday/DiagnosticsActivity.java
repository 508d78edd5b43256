/*
 * Shows a progress dialog, collects diagnostics text on a background thread, then posts it to the
 * UI thread for display as HTML.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

public class DiagnosticsActivity extends Activity {
	ProgressDialog mLoadingDialog;
	/**
	 * Written by the worker thread and read in mUpdateResults; null leaves the text box unchanged.
	 */
	String message = null;


	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			TextView txtInfobox = (TextView) findViewById(R.id.txtInfobox); // уже проинициализирована в oncreate
			if( message!=null )
				txtInfobox.setText(Html.fromHtml(message));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infobox);
		// The dialog is indeterminate, since the work has no measurable progress.
		mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.please_stand_by), true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				message = ParseableEvents.diagnostics(getApplicationContext());
				mHandler.post(mUpdateResults);//shows the collected text on the UI thread
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			}
		};
		thread.start();
	}
	
	@Override
    protected void onDestroy() {
		// Dismissed here as well, so the dialog is not left attached if the activity closes before
		// the worker finishes.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
