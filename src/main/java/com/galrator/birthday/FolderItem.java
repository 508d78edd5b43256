/*
 * Holds the name, info text, path and type shown in one folder-chooser row; compareTo lets a list
 * of them be sorted by name.
 */
package com.galrator.birthday;

/**
 * One row of the folder chooser. Sorted by name, ignoring case.
 */
public class FolderItem implements Comparable<FolderItem> {

    final String name;
    final String info;
    final String path;
    final int type;

    public FolderItem(ActFolderChooser folderChooser, String name, String info, String path, int type) {
        this.name = name;
        this.info = info;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(FolderItem another) {
        // Case is ignored, so music and Music compare equal and keep their input order under a
        // stable sort such as Collections.sort.
        return name.compareToIgnoreCase(another.name);
    }
}
