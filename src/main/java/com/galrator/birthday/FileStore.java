/*
 * Feeds text line by line to a LineCallback, from either a raw resource or a file, and stores
 * whole objects with Java serialization in the app's private storage. Both read paths go through
 * readLines, which normalizes each line and collects the numbers of rejected lines into the
 * caller's list. Every method catches its own exceptions and only logs them, so a failed read just
 * stops early and a failed write leaves the caller nothing to check.
 */
package com.galrator.birthday;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Line reading of raw resources and user files, and object storage in the app's private files.
 */
public final class FileStore {

    /**
     * Read through the application context, so it works from static code.
     */
    public static void readRawResource(int resId, LineCallback callback, List<Integer> errorLines) {
        try {
            readLines(App.getAppContext().getResources().openRawResource(resId), callback, errorLines);
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    public static void readFile(File file, LineCallback callback, List<Integer> errorLines) {
        try {
            // A missing or unreadable file is only logged; lines already passed to the callback
            // stay accepted.
            readLines(new FileInputStream(file), callback, errorLines);
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    /**
     * UTF-8 with the BOM dropped. Lines are trimmed, and blank and "#" lines are skipped. Each line
     * that accept rejects adds its 1-based number to errorLines, when given.
     */
    private static void readLines(InputStream inputStream, LineCallback callback, List<Integer> errorLines) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 512);
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                // Counting happens before any skipping, so blank and comment lines still take a
                // number; a file with a comment and a blank line ahead of two bad lines reports 3,
                // 6.
                lineNumber++;
                // Only the first line can start with the byte order mark, and the reader keeps it
                // as a character, so it is cut here before trimming or that line would not parse.
                if (lineNumber == 1 && line.startsWith(FileReader.UTF8_BOM)) {
                    line = line.substring(1);
                }
                line = line.trim();
                if (FileReader.isComment(line)) continue;
                // accept runs even when errorLines is null; only the recording depends on the list
                // being given.
                if (!callback.accept(line) && errorLines != null) {
                    errorLines.add(lineNumber);
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Returns null when the file is absent or cannot be read back.
     */
    public static Object readObject(Context context, String fileName) {
        try {
            // A missing file makes openFileInput throw, which lands in the catch and gives null.
            final ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Utils.log("readObject " + fileName + ": " + e);
            return null;
        }
    }

    public static void writeObject(Context context, String fileName, Object object) {
        try {
            // MODE_PRIVATE without append replaces any earlier file of that name.
            final ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            try {
                // The object and everything it references must be Serializable, or writeObject
                // throws and the error is only logged.
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
    }
}
