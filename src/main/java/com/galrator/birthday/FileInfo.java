package com.galrator.birthday;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable result of scanning one text file: its error text and recode flag.
 */
class FileInfo implements Serializable {
    File file;
    String errorText;
    boolean requiresRecoding;
}
