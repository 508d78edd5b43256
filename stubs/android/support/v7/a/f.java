// Stand-in for the support library's obfuscated action-bar classes, written for this build.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;

/**
 * Activity base that hands out one bar over the platform action bar, made on first use.
 */
public class f extends FragmentActivity
{
    private a c;

    public a a() {
        if (this.c == null) {
            this.c = new q(this, null);
        }
        return this.c;
    }
}
