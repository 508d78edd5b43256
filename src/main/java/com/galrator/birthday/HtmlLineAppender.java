/*
 * Line callback that appends each line to a shared HTML builder and always accepts the line.
 */
package com.galrator.birthday;

class HtmlLineAppender implements LineCallback {

    final ActInstruction activity;
    private final StringBuilder html;

    HtmlLineAppender(ActInstruction activity, StringBuilder html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public boolean accept(String line) {
        // Example: "<b>Name</b>" becomes "<br><font color=\"C\"><b>Name</b></font><br>", where C
        // is the year colour resource.
        String fmt = line.replace("<b>", "<br><font color=\""+ activity.getString(R.string.color_year)+"\"><b>");
        fmt = fmt.replace("</b>", "</b></font>");
        html.append(fmt).append("<br>");
        return true;
    }
}
