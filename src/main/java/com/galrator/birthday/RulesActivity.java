/*
 * Shows the rules of the three event-file templates as one formatted text. onCreate shows a
 * waiting dialog and reads the three templates on a background thread, then builds an HTML message
 * with a coloured heading per file. It posts mUpdateResults to the main-thread Handler, which puts
 * the message into the text view, and the waiting dialog is then dismissed.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

public class RulesActivity extends Activity {

	ProgressDialog mLoadingDialog;
    String message = null;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread, where the text view may be changed.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	TextView textRules = (TextView)findViewById(R.id.textRules);
        	// A null message means the text has not been built yet, so the view is left unchanged.
        	if (message != null) textRules.setText(Html.fromHtml(message));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules);

        //Waiting form please
        mLoadingDialog = ProgressDialog.show(this, null, this.getString(R.string.please_stand_by), true);

        //in thread
        new Thread() {public void run() {
	    	String birthday_rules = FileReader.readTemplateFile(getApplicationContext(), R.raw.template_birthday);
			String holiday_rules = FileReader.readTemplateFile(getApplicationContext(), R.raw.template_holiday);
			String floating_rules = FileReader.readTemplateFile(getApplicationContext(), R.raw.template_floating);

	        message = "<b><font color=#FFFF88>" + getString(R.string.FILENAME_BIRTHDAYS) + "</font></b><br>"
				+ birthday_rules + "<br>"
				+ "<b><font color=#FFFF88>" + getString(R.string.FILENAME_HOLIDAYS) + "</font></b><br>"
				+ holiday_rules + "<br>"
				+ "<b><font color=#FFFF88>" + getString(R.string.FILENAME_FLOATING) + "</font></b><br>"
				+ floating_rules;
	        mHandler.post(mUpdateResults);

			if (mLoadingDialog != null) mLoadingDialog.dismiss();

        }}.start();
    }

    @Override
    protected void onDestroy(){
    	// Dismissing here keeps the dialog from outliving the activity if it closes before the
    	// worker thread finishes.
    	if (mLoadingDialog != null) mLoadingDialog.dismiss();  //just in case
    	super.onDestroy();
    }

}
