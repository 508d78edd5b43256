/*
 * Background task that converts every listed text file to UTF-8 from its detected encoding. When
 * it finishes, it shows a completion toast on the UI thread. It then starts a fresh ScanTask so
 * the file list reflects the recoded files.
 */
package com.galrator.birthday;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

class RecodeTask extends AsyncTask<Void, Void, Void> {

    final ActFilesList activity;

    RecodeTask(ActFilesList activity) {
        this.activity = activity;
    }

    protected Void recodeFiles(Void... params) {
        ArrayList<File> files = BirthdayFileManager.listTextFiles(activity.getApplicationContext());
        for (File file: files){
            FileEncoding fileEncoding = BirthdayFileManager.detectFileEncoding(file);
            BirthdayFileManager.convertToUtf8(file, fileEncoding);
        }
        return null;
    }

    protected void onRecodeComplete(Void result) {
        super.onPostExecute(result);
        // A failure showing the toast is only logged, so the rescan below still starts.
        try {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.recoding_complete), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Utils.logError(e);
        }
        // A new ScanTask is created because an AsyncTask instance can run only once.
        new ScanTask(activity).execute();
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void doInBackground(Void... params) {
        return recodeFiles(params);
    }

    // can use UI thread here
    protected void onPostExecute(final Void result) {
        onRecodeComplete(result);
    }
}
