/*
 * Finds the user's .txt files in the folder Prefs names, turns their lines into ParsedEvents, and
 * checks and repairs their text encoding. loadBirthdays reads through FileStore, which decodes as
 * UTF-8, so a file written in windows-1251 has to pass through detectFileEncoding and
 * convertToUtf8 before its lines read correctly. All methods are static, and checked IO errors are
 * logged here rather than thrown to the caller.
 */
package com.galrator.birthday;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;

/**
 * The user's .txt files in the application folder.
 */
public final class BirthdayFileManager {

    /**
     * A missing folder gives an empty list.
     */
    public static ArrayList<File> listTextFiles(Context context) {
        final ArrayList<File> files = new ArrayList<File>();
        // listFiles gives null when the path is not a folder or cannot be read, which the next
        // line turns into an empty list.
        final File[] all = new File(Prefs.getApplicationFolder(context)).listFiles();
        if (all == null) return files;
        for (File file : all) {
            // The extension match ignores case, so NOTES.TXT counts, while subfolders and other
            // extensions such as .csv are left out.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".txt")) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Every line of every file that ParsedEvent.parse accepts, named after its file.
     */
    public static ArrayList<ParsedEvent> loadBirthdays(Context context) {
        final ArrayList<ParsedEvent> events = new ArrayList<ParsedEvent>();
        // Files are read one after another, so events come grouped by file and, within a file, in
        // line order.
        for (final File file : listTextFiles(context)) {
            FileStore.readFile(file, new LineCallback() {
                @Override
                public boolean accept(String line) {
                    final ParsedEvent event = ParsedEvent.parse(line);
                    // Returning false marks the line as an error, but with a null errorLines
                    // nothing is recorded and the line is simply skipped.
                    if (event == null) return false;
                    // calendarName carries the file name, which the upcoming item's dialog shows
                    // as its source.
                    event.calendarName = file.getName();
                    events.add(event);
                    return true;
                }
            }, null);
        }
        return events;
    }

    /**
     * UTF8_OK when the whole file decodes as strict UTF-8, otherwise WINDOWS_1251. A file that
     * cannot be read counts as UTF8_OK, so nothing is recoded.
     */
    public static FileEncoding detectFileEncoding(File file) {
        try {
            // REPORT on both errors makes decode throw CharacterCodingException instead of
            // inserting replacement characters, which is what lets a single bad byte select
            // WINDOWS_1251; an empty file decodes fine and gives UTF8_OK.
            final CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);
            // The whole file is read into memory and decoded in one call; the decoded text is
            // discarded, only success or failure matters.
            decoder.decode(ByteBuffer.wrap(readBytes(file)));
            return FileEncoding.UTF8_OK;
        } catch (CharacterCodingException e) {
            return FileEncoding.WINDOWS_1251;
        } catch (IOException e) {
            Utils.logError(e);
            return FileEncoding.UTF8_OK;
        }
    }

    /**
     * Rewrites the file in place, decoded from the given encoding and written as UTF-8.
     */
    public static void convertToUtf8(File file, FileEncoding encoding) {
        try {
            // The file is fully read and decoded before the output is opened, because
            // FileOutputStream truncates the file as soon as it opens it.
            final String text = new String(readBytes(file), encoding.charsetName);
            final Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                out.write(text);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Utils.logError(e);
        }
    }

    /**
     * Reads in 4 KB chunks until read returns -1, and closes the stream even when a read throws.
     */
    private static byte[] readBytes(File file) throws IOException {
        final InputStream in = new FileInputStream(file);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
