/*
 * Lists the files found in the application folder. onCreate shows a standby layout titled with
 * that folder, then restores a saved list or starts a ScanTask given this activity. showFiles
 * swaps in the list layout, attaches the adapter and a long-click listener, and asks a yes/no
 * recoding question if any file needs recoding. The dialog is kept in a field so onPause can
 * dismiss it.
 */
package com.galrator.birthday;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActFilesList extends ActUpNavigation
{
    ArrayList<FileInfo> fileList = null;
    AlertDialog recodeDialog = null;

    /**
     * Replaces whatever layout is showing. The list must be non-null because it is both iterated
     * and stored for saving.
     */
    void showFiles(final Context context, final ArrayList<FileInfo> list)
    {
        this.fileList = list;

        setContentView(R.layout.act_fileslist);
        ((TextView)findViewById( R.id.tv_hint)).setText( getString(R.string.files_list_hint) );
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter( new EventListAdapter(this,context, list));
        lv.setOnItemLongClickListener(new FileLongClickListener(this));


        boolean recode=false;
        // The search stops at the first flagged file, so at most one dialog is shown per call.
        for(FileInfo f: list) if (f.requiresRecoding) { recode=true; break; }
        if(recode)
        {
            // One listener receives both the yes and no clicks.
            final DialogInterface.OnClickListener dialogClickListener = new FilesDeleteListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(context.getString( R.string.ask_recoding ))
                    .setPositiveButton(context.getString( R.string.yes ), dialogClickListener)
                    .setNegativeButton(context.getString( R.string.no ), dialogClickListener);
            recodeDialog = builder.create();
            recodeDialog.show();
        }

    }



    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.standby);
        setTitle(getString( R.string.folder ) + ": " + Prefs.getApplicationFolder(getApplicationContext()));

        if (savedInstanceState!=null && savedInstanceState.getSerializable("LIST")!=null)
        {
            // Restores the list under the same "LIST" key written in onSaveInstanceState. Without
            // a saved list (none while the first scan runs), a background scan fills it.
            fileList = (ArrayList<FileInfo>) savedInstanceState.getSerializable("LIST");
            showFiles(getApplicationContext(), fileList);
        }
        else new ScanTask(this).execute();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Errors from dismiss are swallowed, and the field is not cleared, so later pauses dismiss
        // the same dialog again.
        if(this.recodeDialog!=null) try{ this.recodeDialog.dismiss(); } catch (Exception e) { }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        //super.onSaveInstanceState() is not called.
        outState.putSerializable("LIST",fileList);
    }

}
