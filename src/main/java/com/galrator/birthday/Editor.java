/*
 * Opens the file named by the "filename" extra and shows its lines in a text box; with no extra
 * the box stays empty.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import java.util.ArrayList;

public class Editor extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editor);

		String filename = null;
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			filename = extras.getString("filename"); 
		}
		Context context = getApplicationContext();
		final EditText editText1 = (EditText) findViewById(R.id.editText1); 
		if( filename!=null ){
			String full_fn = Utils.getFullFilename(this, filename);
			ArrayList<String> cached = FileReader.readFile( this, full_fn, Settings.getEncoding(context) );
			StringBuilder file_text = new StringBuilder();
			for (String s : cached) {
				file_text.append(s);
				// Lines are rejoined with CRLF, so the text always ends with a trailing line
				// break.
				file_text.append("\r\n");
			}
			editText1.setText( file_text.toString() );
		}

	}
}
