// Stand-in for the support library's obfuscated action-bar classes, written for this build.
package android.support.v7.a;

import android.content.Context;

/**
 * The action bar as the activities see it; q implements it over the platform bar.
 */
public abstract class a
{
    public abstract int a();

    public abstract void a(CharSequence title);

    public abstract void a(boolean displayHomeAsUpEnabled);

    public abstract Context b();
}
