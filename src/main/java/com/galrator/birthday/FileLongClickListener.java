/*
 * On a long press in the files list, opens the pressed file in an external editor with ACTION_EDIT
 * and a text MIME type.
 */
package com.galrator.birthday;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class FileLongClickListener implements AdapterView.OnItemLongClickListener {
	final ActFilesList actFilesList;

	FileLongClickListener(ActFilesList actFilesList) {
		this.actFilesList = actFilesList;
	}

	@Override
	public boolean onItemLongClick(AdapterView l, View v, int position, long id) {
		FileInfo fileInfo = actFilesList.fileList.get(position);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_EDIT);
		intent.setDataAndType(Uri.fromFile(fileInfo.file), "text/*");
		try {
			actFilesList.startActivity(intent);
		} catch (Exception e) {
			Utils.logError(e);
		}
		// Returning true consumes the long press, even when no editor could be started.
		return true;
	}
}
