/*
 * Shows historical events for today's date in a text box. onCreate shows a progress dialog and
 * starts a worker thread, which scans a bundled raw resource for today's day block and stores the
 * joined lines in message. The thread then posts mUpdateResults to the UI-thread Handler, which
 * colors bold spans and renders the HTML.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class TodayInHistory extends Activity {
	
	ProgressDialog mLoadingDialog;
	String message=null;
	final Handler mHandler=new Handler();
	/**
	 * A null or empty message shows the no-holidays text. Otherwise the text is rendered as HTML.
	 */
	final Runnable mUpdateResults=new Runnable(){
		@Override
		public void run() {
			TextView txtTodayInHistory=(TextView)findViewById(R.id.txtInfobox);
			if (message!=null)
			{
				if (message.length()==0)
					txtTodayInHistory.setText(getString(R.string.widget_no_holidays));
				else
				{
					// Wraps every bold span in a font tag with the birthday color from Settings,
					// so with Monocolor on the highlights turn white.
					message=message.replace("<b>","<b><font color='"+Settings.getBirthdayColor(TodayInHistory.this)+"'>");
					message=message.replace("</b>","</font></b>");
					// For any locale other than "ru", an italic notice is put before the events.
					if (!Utils.getLocale(TodayInHistory.this).equals("ru"))
						message="<i>"+getString(R.string.sorry_not_available)+"</i><br>"+message;
					txtTodayInHistory.setText(Html.fromHtml(message));
				}
			}
			else
				txtTodayInHistory.setText(getString(R.string.widget_no_holidays));				
		}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.infobox);
		
		setTitle(getText(R.string.today_in_history));
		
		mLoadingDialog=ProgressDialog.show(this,null,getString(R.string.please_stand_by),true);
				
		Thread thread=new Thread()
		{
			public void run()
			{
				Context context=getApplicationContext();
				
				Calendar today=Utils.today();
				int today_day=today.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from 0, so the +1 gives 1 to 12.
				int today_month=today.get(Calendar.MONTH)+1;
				
				// For example, 5 March gives <day d="5.3">, with no zero padding. The closing
				// quote keeps a search for "1.1" from matching the line for "1.10".
				String to_search=String.valueOf(today_day)+"."+String.valueOf(today_month);
				to_search="<day d=\""+to_search+"\">";
				
				// events are split into two raw files by half-year
				int interesting_id=R.raw.interesting1;
				// Months 1 to 6 are read from interesting1 and months 7 to 12 from interesting2.
				if (today_month>6)
					interesting_id=R.raw.interesting2;
				
				String to_return="";
				String s=new String();
				try (InputStream raw=context.getResources().openRawResource(interesting_id))
				{
					// The resource is decoded as windows-1251, and reading it with another charset
					// would garble its text.
					BufferedReader buf=new BufferedReader(new InputStreamReader(raw,"windows-1251"),512);
					
					do
					{
						s=buf.readLine();
						if (s==null)
							break;
						if (s.startsWith(to_search))
						{
							Utils.log("Found today!!!!!!!!!!");
							
							while(true)
							{
								s=buf.readLine();
								if (s==null)
									break;
								if (s.startsWith("</day>"))
									break;
								// Lines are joined with no separator, so any line breaks must come
								// from markup in the file. Reaching end of file before </day>
								// keeps what was read so far.
								to_return+=s;
							}
							break;
						}						
					} while(true);
				} catch (Exception ex)
				{
					// After a read error, message still receives whatever had been collected,
					// possibly "", which shows the no-holidays text.
					Utils.log(ex.toString());
					ex.printStackTrace();
				} 
				message=to_return;
				// Views may only be touched on the UI thread, so the result is handed over through
				// mHandler instead of being set here.
				mHandler.post(mUpdateResults);
				
				if (mLoadingDialog!=null)
					mLoadingDialog.dismiss();
			}	
		};
		thread.start();			
	}
	
	/**
	 * Dismissing here keeps the dialog from outliving the activity if it closes before the worker
	 * thread finishes.
	 */
	protected void onDestroy()
	{
		if (mLoadingDialog!=null)
			mLoadingDialog.dismiss();
		super.onDestroy();
	}
}
