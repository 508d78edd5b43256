/*
 * Lets the user browse directories. It starts at the parent of the configured application folder,
 * or at the external storage root when that path has no parent. Each listing shows only
 * subdirectories, sorted, and adds a ".." entry first for going up. The click and long-click
 * listeners receive this activity.
 */
package com.galrator.birthday;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActFolderChooser extends ActUpNavigation
{
    FolderListAdapter adapter;
    File currentDir;

    /**
     * Each call rebuilds the list from scratch, retitles the screen with the path, and replaces
     * the adapter field with a new adapter.
     */
    void listFolders(File dir)
    {
        final Context context = this.getApplicationContext();
        File[] files = dir.listFiles();

        setTitle(context.getString(R.string.folder)+": "+dir.getAbsolutePath());

        List<FolderItem> folders = new ArrayList<FolderItem>();
        // When listFiles returns null, reading files.length throws and the catch leaves the list
        // empty.
        try
        {


            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                if (file.isDirectory())
                {
                    folders.add(new FolderItem(this, file.getName(),
                            context.getString(R.string.folder), file.getAbsolutePath(), 1));
                }
            }

        }
        catch(Exception e){}

        // Sorting happens before ".." is inserted, so ".." stays at index 0 whatever order
        // FolderItem defines.
        Collections.sort(folders);
        // No ".." at the filesystem root, or in any directory whose name equals the storage
        // directory's name, ignoring case. For example, /mnt/sdcard/Music gets ".." but
        // /mnt/sdcard does not.
        if (dir.getParent()!=null && !dir.getName().equalsIgnoreCase(Environment.getExternalStorageDirectory().getName()))
        {
        	folders.add(0,new FolderItem(this,"..", "", dir.getParent(), 1)); 
        }	
        adapter = new FolderListAdapter(this, this, android.R.layout.simple_list_item_2, folders);
        ListView lv=(ListView)findViewById( R.id.list );
        lv.setAdapter(adapter);
   
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fileslist);

        final Context context = this.getApplicationContext();
        String appFolderParent = new File( Prefs.getApplicationFolder(context)).getParent();
        if (appFolderParent==null) currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        else currentDir = new File(appFolderParent);
        // Must run after setContentView because it looks up R.id.list.
        listFolders(currentDir);

        ListView lv=(ListView)findViewById( R.id.list );
        lv.setOnItemLongClickListener( new FolderLongClickListener(this) );
        lv.setOnItemClickListener( new FolderClickListener(this) );
        
        TextView tip=(TextView)findViewById(R.id.tv_hint);
        tip.setText(getString( R.string.folder_choose_tip ));


    }




}
