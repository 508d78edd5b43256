/*
 * Reads text line by line from files on disk or from raw resources in a chosen charset, stripping
 * a byte order mark from the first line. It also copies a raw template out to a file. Reads that
 * fail return what was collected, null for readTemplateFile, or false for writeTemplateFile.
 * writeTemplateFile prefixes every line with "# ", and isComment treats such lines and empty lines
 * as comments.
 */
package com.galrator.birthday;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class FileReader {
		
	/**
	 * The byte order mark U+FEFF is written at the start of UTF-8 output and removed from the
	 * first line when reading.
	 */
	public final static String UTF8_BOM = "\uFEFF";

	public static boolean isComment(String s) {
		// The length check keeps substring(0,1) from throwing on an empty line.
		return s.length()==0 ? true : s.substring(0,1).equals("#");
	}

	/**
	 * Lines are trimmed, and the mark is stripped whatever the encoding. A file that cannot be
	 * opened, or an unknown charset, gives an empty list.
	 */
	public static ArrayList<String> readFile(Context context, String filename, String encoding) {
		ArrayList<String> to_return = new ArrayList<String>(100);
		File f = new File(filename);
		try (FileInputStream fileIS = new FileInputStream(f)) {
			InputStreamReader isr = new InputStreamReader(fileIS, encoding);
			BufferedReader buf = new BufferedReader(isr,512);
			String line = buf.readLine();
			if (line != null)
				line = removeUTF8BOM(line);
			while (line != null){
				to_return.add(line.trim());
				line = buf.readLine();
			}
		} catch (Exception e) {
			//do nothing, empty array will be returned
		}
		return to_return;
	}

	/**
	 * Unlike readFile, lines keep their whitespace, and the mark is stripped only when the
	 * encoding is spelled "utf-8" in any case.
	 */
	public static ArrayList<String> readRawFile(Context context, int file_id, String encoding) {
        ArrayList<String> to_return = new ArrayList<String>(100);
        try (InputStream raw = context.getResources().openRawResource(file_id)) {
            BufferedReader buf = new BufferedReader(new InputStreamReader(raw, encoding),512);
            String line = buf.readLine();
            if (line != null && encoding.toLowerCase().equals("utf-8"))
            	line = removeUTF8BOM(line);
            while (line!=null) {
                to_return.add(line);
                line = buf.readLine();
            }
        } catch (Exception e) {
            //do nothing, empty array will be returned
        }
        return to_return;
    }
	
	public static ArrayList<String> readRawFile_1251(Context context, int file_id) {
		return readRawFile(context, file_id, "windows-1251");
	}
	
	public static ArrayList<String> readRawFile_utf8(Context context, int file_id) {
		return readRawFile(context, file_id, "utf-8");
	}
	
	//reads the template file
	public static String readTemplateFile(Context context, int template) {
		// Each line is followed by "<br>", so lines "a" and "b" become "a<br>b<br>".
		StringBuilder to_return = new StringBuilder();
		try (InputStream raw = context.getResources().openRawResource(template)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(raw, "utf-8"));
			String line = reader.readLine();
			if (line != null)
				line = removeUTF8BOM(line);
			while (line!=null) {
				to_return.append(line);
				to_return.append("<br>");
				line = reader.readLine();
			}
			reader.close();
		} catch (Exception ex) {
			Log.e("", ex.toString());
			return null;
		}
		return to_return.toString();
	}
	
	public static boolean writeTemplateFile(Context context, File target_file, int template) {
		try (InputStream raw = context.getResources().openRawResource(template);
				FileOutputStream fos = new FileOutputStream(target_file)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(raw, "utf-8"));
			String encoding = Settings.getEncoding(context);
			Writer out = new BufferedWriter(new OutputStreamWriter(fos, encoding));
			// The mark goes before the first line, so readers that strip it from line one see
			// clean text.
			if (encoding.toLowerCase().equals("utf-8"))
				out.write(UTF8_BOM);
			String line = reader.readLine();
			if (line != null)
				line = removeUTF8BOM(line);
			while (line!=null) {
				out.write("# " + line + "\r\n");
				line = reader.readLine();
			}
			reader.close();
			// Closing the BufferedWriter flushes it; try-with-resources closes only fos, so
			// without this call the buffered lines would not reach the file.
			out.close();
			fos.close();
		} catch (Exception ex) {
			Utils.logTagged("", ex.toString());
			return false;
		}
		return true;
	}
	
	private static String removeUTF8BOM(String s) {
		if (s.startsWith(UTF8_BOM))
			return s.substring(1);
		return s;
	}

}
