/*
 * Implements the action bar on top of views found by id in the activity's window decor. It finds
 * the bar, context bar, container and optional split bar, wires them together, and forwards title,
 * display-option, home-button and navigation-mode calls to the bar view. Visibility comes from
 * three flags (s, t and the forced-show flag u), which the static helper combines. g acts only
 * when that result changes, and then calls the show or hide routine, which slides the top and
 * split bars in or out. Every method after construction relies on the lookup having found the bar
 * view.
 */
package android.support.v7.a;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

class n extends a
{
    private ActionBarOverlayLayout e;
    private ActionBarContainer f_2;
    private ViewGroup g;
    private ActionBarView h;
    private ActionBarContextView i;
    private ActionBarContainer j;
    private ScrollingTabContainerView k;
    private ArrayList l = new ArrayList();
    private int m = -1;
    private boolean n;
    private ArrayList o = new ArrayList();
    private int p;
    private boolean q;
    final Handler a_2 = new Handler();
    private int r = 0;
    private boolean s;
    private boolean t;
    private boolean u;
    /**
     * Whether the bar is currently treated as shown; starting true makes a first show request a
     * no-op.
     */
    private boolean v = true;
    private boolean w;
    private b x;
    private f d;
    private Context b_2;
    private Context c_2;
    
    /**
     * The same object serves as the view source for the lookup and as the base context for themes
     * and animations.
     */
    public n(final f d, final b x) {
        this.d = d;
        this.b_2 = d;
        this.x = x;
        this.a(this.d);
    }
    
    /**
     * Only the bar, context bar and container are required; the overlay layout and split bar may
     * be absent and are null-checked where used.
     */
    private void a(final f activity) {
        this.e = (ActionBarOverlayLayout)activity.findViewById(android.support.v7.b.f.action_bar_overlay_layout);
        if (this.e != null) {
            this.e.setActionBar(this);
        }
        this.h = (ActionBarView)activity.findViewById(android.support.v7.b.f.action_bar);
        this.i = (ActionBarContextView)activity.findViewById(android.support.v7.b.f.action_context_bar);
        this.f_2 = (ActionBarContainer)activity.findViewById(android.support.v7.b.f.action_bar_container);
        this.g = (ViewGroup)activity.findViewById(android.support.v7.b.f.top_action_bar);
        // Without a separate top bar view, the container itself is what show and hide animate.
        if (this.g == null) {
            this.g = this.f_2;
        }
        this.j = (ActionBarContainer)activity.findViewById(android.support.v7.b.f.split_action_bar);
        if (this.h == null || this.i == null || this.f_2 == null) {
            throw new IllegalStateException(this.getClass().getSimpleName() + " can only be used " + "with a compatible window decor layout");
        }
        this.h.setContextView(this.i);
        this.p = (this.h.h() ? 1 : 0);
        // Bit 0x4 is the same display-option bit that a(boolean) sets or clears.
        final boolean homeAsUp = (this.h.getDisplayOptions() & 0x4) != 0x0;
        if (homeAsUp) {
            this.n = true;
        }
        final android.support.v7.internal.view.a viewConfig = android.support.v7.internal.view.a.a(this.b_2);
        // The home button is enabled when the view config allows it or the 0x4 bit is already on.
        this.b(viewConfig.f() || homeAsUp);
        this.f(viewConfig.d());
        this.a(d.getTitle());
    }
    
    // The bar is shown when forced, or when neither hide flag is set.
    private static boolean a(final boolean hideFirst, final boolean hideSecond, final boolean forceShow) {
        return forceShow || (!hideFirst && !hideSecond);
    }
    
    /**
     * Tabs are visible only in navigation mode 2. The bar can collapse only when tabs sit in the
     * container and the mode is 2. For example, q=false with mode 2 gives a visible, non-embedded
     * tab view and a collapsable bar.
     */
    private void f(final boolean q) {
        this.q = q;
        // The tab view lives either inside the action bar view or in the container below it.
        if (!this.q) {
            this.h.setEmbeddedTabView(null);
            this.f_2.setTabContainer(this.k);
        }
        else {
            this.f_2.setTabContainer(null);
            this.h.setEmbeddedTabView(this.k);
        }
        final boolean tabMode = this.c() == 2;
        if (this.k != null) {
            if (tabMode) {
                this.k.setVisibility(0);
            }
            else {
                this.k.setVisibility(8);
            }
        }
        this.h.setCollapsable(!this.q && tabMode);
    }
    
    /**
     * Example: s=false, t=false, u=false makes the helper return true; if v was false it becomes
     * true and the bar is shown. With s=true and u=false the helper returns false, so a shown bar
     * is hidden.
     */
    private void g(final boolean animate) {
        if (a(this.s, this.t, this.u)) {
            if (!this.v) {
                this.v = true;
                this.d(animate);
            }
            return;
        }
        if (this.v) {
            this.v = false;
            this.e(animate);
        }
    }
    
    @Override
    public int a() {
        return this.h.getDisplayOptions();
    }
    
    /**
     * Only bits in mask change. For example, current 1011, options 0100, mask 0100 gives 0100 |
     * (1011 & 1011) = 1111.
     */
    public void a(final int options, final int mask) {
        final int displayOptions = this.h.getDisplayOptions();
        if ((mask & 0x4) != 0x0) {
            // n records that bit 0x4 was touched, whether it is being set or cleared.
            this.n = true;
        }
        this.h.setDisplayOptions((options & mask) | (displayOptions & ~mask));
    }
    
    /**
     * A configuration change re-reads the view config and re-places the tab view to match.
     */
    public void a(final Configuration configuration) {
        this.f(android.support.v7.internal.view.a.a(this.b_2).d());
    }
    
    @Override
    public void a(final CharSequence title) {
        this.h.setTitle(title);
    }
    
    @Override
    public void a(final boolean enabled) {
        int options;
        if (enabled) {
            options = 4;
        }
        else {
            options = 0;
        }
        this.a(options, 4);
    }
    
    /**
     * The themed context is resolved once and cached. A resource id of 0 means the attribute gave
     * no theme, so the base context is reused.
     */
    @Override
    public Context b() {
        if (this.c_2 == null) {
            final TypedValue typedValue = new TypedValue();
            this.b_2.getTheme().resolveAttribute(android.support.v7.b.c.actionBarWidgetTheme, typedValue, true);
            final int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                this.c_2 = new ContextThemeWrapper(this.b_2, resourceId);
            }
            else {
                this.c_2 = this.b_2;
            }
        }
        return this.c_2;
    }
    
    @Override
    public void b(final boolean enabled) {
        this.h.setHomeButtonEnabled(enabled);
    }
    
    public int c() {
        return this.h.getNavigationMode();
    }
    
    /**
     * Turning animation off also stops any slide already running on the top and split bars.
     */
    public void c(final boolean w) {
        this.w = w;
        if (!w) {
            this.g.clearAnimation();
            if (this.j != null) {
                this.j.clearAnimation();
            }
        }
    }
    
    /**
     * Forcing the bar shown re-evaluates visibility without animation; calling it again while
     * already forced does nothing.
     */
    void d() {
        if (!this.u) {
            this.u = true;
            this.g(false);
        }
    }
    
    public void d(final boolean animate) {
        // Clearing first stops a running slide-out from finishing after the bar is made visible.
        this.g.clearAnimation();
        if (this.g.getVisibility() != 0) {
            // Animation runs when the w flag is on, even if the caller passed false.
            final boolean useAnimation = this.f() || animate;
            if (useAnimation) {
                this.g.startAnimation(AnimationUtils.loadAnimation(this.b_2, android.support.v7.b.b.abc_slide_in_top));
            }
            this.g.setVisibility(0);
            if (this.j != null && this.j.getVisibility() != 0) {
                if (useAnimation) {
                    this.j.startAnimation(AnimationUtils.loadAnimation(this.b_2, android.support.v7.b.b.abc_slide_in_bottom));
                }
                this.j.setVisibility(0);
            }
        }
    }
    
    /**
     * Dropping the force re-evaluates visibility; the bar then hides only if s or t is set.
     */
    void e() {
        if (this.u) {
            this.u = false;
            this.g(false);
        }
    }
    
    public void e(final boolean animate) {
        this.g.clearAnimation();
        // 8 is GONE; the split bar is hidden only while the top bar is being hidden.
        if (this.g.getVisibility() != 8) {
            final boolean useAnimation = this.f() || animate;
            if (useAnimation) {
                this.g.startAnimation(AnimationUtils.loadAnimation(this.b_2, android.support.v7.b.b.abc_slide_out_top));
            }
            this.g.setVisibility(8);
            if (this.j != null && this.j.getVisibility() != 8) {
                if (useAnimation) {
                    this.j.startAnimation(AnimationUtils.loadAnimation(this.b_2, android.support.v7.b.b.abc_slide_out_bottom));
                }
                this.j.setVisibility(8);
            }
        }
    }
    
    boolean f() {
        return this.w;
    }
}
