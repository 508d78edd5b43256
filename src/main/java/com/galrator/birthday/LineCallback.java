/*
 * Called by FileStore.readLines once per kept line, after trimming.
 */
package com.galrator.birthday;

/**
 * Gets each line FileStore reads. False marks the line as an error.
 */
public interface LineCallback {
    boolean accept(String line);
}
