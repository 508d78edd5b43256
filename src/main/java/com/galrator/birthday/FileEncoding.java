/*
 * Pairs each detected encoding with the charset name convertToUtf8 decodes the file with.
 */
package com.galrator.birthday;

/**
 * UTF8_OK for files that decode as UTF-8. Anything else is taken as windows-1251, the encoding
 * the old version wrote.
 */
public enum FileEncoding {
    UTF8_OK("UTF-8"),
    WINDOWS_1251("windows-1251");

    final String charsetName;

    FileEncoding(String charsetName) {
        this.charsetName = charsetName;
    }
}
