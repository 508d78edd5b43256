/*
 * Background task that checks each listed text file. It reads the lines through ScanCallback and
 * turns the collected error entries into an HTML error text. It also detects the encoding and
 * flags files that need recoding. When done, it hands the FileInfo list to the activity on the UI
 * thread.
 */
package com.galrator.birthday;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ScanTask extends AsyncTask<Void, Void, Void> {

    final ActFilesList activity;
    /**
     * Filled on the worker thread and read only in onScanComplete, which runs after doInBackground
     * has finished.
     */
    ArrayList<FileInfo> fileInfos;

    ScanTask(ActFilesList activity) {
        this.activity = activity;
        fileInfos = new ArrayList<FileInfo>();
    }

    protected Void scanFiles(Void... params) {
        Context context = activity.getApplicationContext();
        ArrayList<File> files = BirthdayFileManager.listTextFiles(context);
        for (File file: files){
            FileInfo fileInfo = new FileInfo();
            fileInfo.file=file;
            List<Integer> errorList = new ArrayList<Integer>();
            // The error entries filled in here are printed after the errors-in-lines heading, so
            // they are shown as line numbers.
            FileStore.readFile(file, new ScanCallback(this), errorList);
            if (errorList.size()!=0){
                StringBuilder s = new StringBuilder();
                s.append(context.getString(R.string.errors_in_lines)).append("<br>");
                // Example: entries 3, 7 and 12 give the heading, a break, then "3, 7, 12"; the
                // separator is skipped after the last entry.
                for (int i=0;i<errorList.size();i++) {
                    Integer error = errorList.get(i);
                    s.append(error);
                    if (i<errorList.size()-1) s.append(", ");
                }
                fileInfo.errorText = s.toString();
            }
            else{
                fileInfo.errorText = context.getString(R.string.no_errors);
            }
            // The encoding check runs whether or not parse errors were found, and its note is
            // appended after the error text.
            FileEncoding fileEncoding = BirthdayFileManager.detectFileEncoding(file);
            if (fileEncoding!=FileEncoding.UTF8_OK){
                fileInfo.errorText = fileInfo.errorText+"<br>"+context.getString(R.string.requires_recoding);
                fileInfo.requiresRecoding = true;
            }
            else{
                fileInfo.requiresRecoding = false;
            }
            fileInfos.add(fileInfo);
        }
        return null;
    }

    protected void onScanComplete(Void result) {
        super.onPostExecute(result);
        Context context = activity.getApplicationContext();
        activity.showFiles(context,fileInfos);
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void doInBackground(Void... params) {
        return scanFiles(params);
    }

    // can use UI thread here
    protected void onPostExecute(final Void result) {
        onScanComplete(result);
    }

}
