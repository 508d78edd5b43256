/*
 * Scan-time line check that accepts a line only when ParsedEvent.parse yields an event for it.
 */
package com.galrator.birthday;

class ScanCallback implements LineCallback {

    final ScanTask task;

    ScanCallback(ScanTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(String line) {
        ParsedEvent event = ParsedEvent.parse(line);
        return event!=null;
    }
}
