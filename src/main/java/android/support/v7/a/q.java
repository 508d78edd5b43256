/*
 * Adapts the activity's framework ActionBar to the same abstract bar interface, forwarding display
 * options, title, home-as-up and themed context directly to it.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

class q extends a
{
    final ActionBar c;
    final b b;
    final Activity a;
    private ArrayList d;
    
    public q(final Activity activity, final b callback) {
        this.d = new ArrayList();
        this.a = activity;
        this.b = callback;
        // The framework bar is fetched once here, and every later call goes to this instance.
        this.c = activity.getActionBar();
    }
    
    @Override
    public int a() {
        return this.c.getDisplayOptions();
    }
    
    @Override
    public void a(final CharSequence title) {
        this.c.setTitle(title);
    }
    
    @Override
    public void a(final boolean displayHomeAsUpEnabled) {
        this.c.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
    }
    
    @Override
    public Context b() {
        return this.c.getThemedContext();
    }
}
