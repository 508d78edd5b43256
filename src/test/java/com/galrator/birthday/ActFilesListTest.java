/*
 * Robolectric tests of the screen that checks the user's .txt files: each file's error text,
 * opening a file in an editor, the recoding prompt for files not in UTF-8, and a scan surviving a
 * screen turn. Files are written straight into the application folder and the activity scans them
 * with AsyncTasks, so the tests wait for fileList to be replaced before checking it.
 */
package com.galrator.birthday;

import android.content.*;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActFilesListTest {
    /**
     * The same folder BirthdayFileManager.listTextFiles scans.
     */
    private final File dir = new File(Prefs.getApplicationFolder(App.getAppContext()));

    private File write(String name, String text, String charset) throws Exception {
        dir.mkdirs();
        // The text is encoded with the given charset, so a test can produce a file that is not
        // UTF-8.
        return Files.write(new File(dir, name).toPath(), text.getBytes(charset)).toFile();
    }

    /** Waits for ScanTask (and RecodeTask) on their threads. */
    private static ActFilesList scanned(ActFilesList a, ArrayList<FileInfo> before) throws Exception {
        // Polls up to 250 times at 20 ms, about five seconds, until fileList is a different list;
        // idling the main looper each round lets the task's result be delivered. Passing the list
        // seen before a recode waits for the rescan that follows it.
        for (int i = 0; i < 250 && a.fileList == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return a;
    }

    private static FileInfo info(ActFilesList a, String name) {
        // null when the scan did not list that name.
        for (FileInfo f : a.fileList) if (f.file.getName().equals(name)) return f;
        return null;
    }

    /** Started by the "files check" entry of the preferences page, through its intent. */
    private static ActFilesList start() throws Exception {
        // Taking the intent from the files_check preference also checks that the preference opens
        // this activity.
        Intent intent = ActPreferencesTest.page(R.string.key_prefs_preferences).findPreference("files_check").getIntent();
        return scanned(Robolectric.buildActivity(ActFilesList.class, intent).setup().get(), null);
    }

    @Test
    public void listsEachFileWithErrorLinesAndOpensItInAnEditor() throws Exception {
        // good.txt starts with a byte order mark and holds two valid lines; notes.csv is not a
        // .txt file and must not be listed.
        write("good.txt", "\uFEFF14.3.1985,B Иван Петров\n12.6.0,! День России\n", "UTF-8");
        write("bad.txt", "14.3.1985 ok\nfoo bar\n99.99.0 x\n", "UTF-8");
        write("notes.csv", "foo\n", "UTF-8");
        ActFilesList a = start();
        assertEquals(a.getString(R.string.no_errors), info(a, "good.txt").errorText);
        assertEquals(a.getString(R.string.errors_in_lines) + "<br>2, 3", info(a, "bad.txt").errorText);
        ListView lv = (ListView) a.findViewById(R.id.list);
        // Only the two .txt files are listed.
        assertEquals(2, lv.getAdapter().getCount());
        int pos = a.fileList.indexOf(info(a, "bad.txt"));
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT + Uri.fromFile(new File(dir, "bad.txt")) + "text/*", edit.getAction() + edit.getData() + edit.getType());
    }

    @Test
    public void lineNumbersCountBomBlankAndCommentLines() throws Exception {
        write("a.txt", "\uFEFF# comment\n\nfoo\n14.3.1985 Иван\n   # indented\n1.2\n", "UTF-8");
        ActFilesList a = start();
        assertEquals(a.getString(R.string.errors_in_lines) + "<br>3, 6", info(a, "a.txt").errorText);
        // With every file in UTF-8, no recoding prompt appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fileNotInUtf8IsFlaggedAndYesRecodesEveryFile() throws Exception {
        // Written in windows-1251, so strict UTF-8 decoding of its non-ASCII bytes fails and the
        // file is flagged.
        File old = write("old.txt", "14.3.1985 Иван\n", "windows-1251");
        write("new.txt", "15.3.1985 Пётр\n", "UTF-8");
        ActFilesList a = start();
        assertTrue(info(a, "old.txt").requiresRecoding);
        // The recoding note is appended after a line break to the file's error text.
        assertTrue(info(a, "old.txt").errorText.endsWith("<br>" + a.getString(R.string.requires_recoding)));
        assertFalse(info(a, "new.txt").requiresRecoding);
        // The negative button must leave files untouched; the sleep and idle give a task time to
        // run if one had been started, so the byte check below means something.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(Arrays.equals("14.3.1985 Иван\n".getBytes("windows-1251"), Files.readAllBytes(old.toPath())));

        // A fresh scan shows the prompt again, since the file is still in windows-1251.
        a = start();
        ArrayList<FileInfo> before = a.fileList;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the rescan after recoding replaces the list seen before the click.
        scanned(a, before);
        // The same text now reads back correctly as UTF-8.
        assertEquals("14.3.1985 Иван\n", new String(Files.readAllBytes(old.toPath()), "UTF-8"));
        assertFalse(info(a, "old.txt").requiresRecoding);
        assertEquals(a.getString(R.string.no_errors), info(a, "old.txt").errorText);
        assertEquals(a.getString(R.string.recoding_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningTheScreenDuringTheScanScansAgain() throws Exception {
        write("good.txt", "14.3.1985 Иван\n", "UTF-8");
        final ArrayList<Runnable> held = new ArrayList<Runnable>();
        // Runnables are only collected, so both the first and the recreated activity's scans wait
        // until the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<ActFilesList> c = Robolectric.buildActivity(ActFilesList.class).setup();
        c.recreate();
        // Indexed, so tasks added while earlier ones run are run too, where a for-each loop would
        // throw on the list growing.
        for (int i = 0; i < held.size(); i++) held.get(i).run();
        ShadowLooper.idleMainLooper();
        // The recreated activity must end up with the scan result, one file.
        assertEquals(1, c.get().fileList.size());
    }
}
