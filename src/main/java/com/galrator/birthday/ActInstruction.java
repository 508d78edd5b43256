/*
 * Shows instructions by reading the raw template resource through an HtmlLineAppender that writes
 * into a StringBuilder, then rendering the result as HTML in a TextView.
 */
package com.galrator.birthday;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class ActInstruction extends ActUpNavigation
{

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_instruction);

        final TextView tv = (TextView) findViewById(R.id.tv_instruction);

        final StringBuilder html = new StringBuilder();
        final HtmlLineAppender appender = new HtmlLineAppender(this, html);
        FileStore.readRawResource(R.raw.template, appender, null);
        // The buffer is read only after readRawResource has returned.
        tv.setText(Html.fromHtml(html.toString()));


    }

}
