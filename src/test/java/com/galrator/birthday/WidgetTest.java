/*
 * Exercises the home-screen widgets from placement to tap. place creates a widget in the shadow
 * AppWidgetManager, sized from the provider XML, and opens its configure screen. choose taps a
 * background preview, and settle waits for RefreshThreads and delivers their broadcasts before
 * views are read. Results are checked through the widget's views, the rows WidgetService's factory
 * builds, the stored WidgetConfig entries, and the activity a tap starts. lastId links place to
 * choose, so choose always reports the most recently placed widget.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
    /**
     * Set by each place call and returned by choose; a widget's id must be read before the next
     * place call overwrites it.
     */
    private int lastId;

    /** Places a widget as a launcher does: provider info from its XML, then the configure screen it names. */
    private ActWidgetConfigure place(Class<? extends BaseWidgetProvider> provider, int xmlId) throws Exception {
        lastId = widgets.createWidget(provider, R.layout.wg_list_all);
        XmlResourceParser xml = context.getResources().getXml(xmlId);
        // Advances to the root element so that its attributes can be read.
        while (xml.next() != XmlPullParser.START_TAG) { }
        // The attribute values come back in the requested order, so index 0 holds minWidth and
        // index 1 holds minHeight.
        TypedArray a = context.getResources().obtainAttributes(xml, new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.minWidth = a.getDimensionPixelSize(0, 0);
        info.minHeight = a.getDimensionPixelSize(1, 0);
        widgets.putWidgetInfo(lastId, info);
        // The provider XML must name ActWidgetConfigure as its configure activity, which is the
        // screen a launcher would open.
        assertEquals(ActWidgetConfigure.class.getName(), xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        return Robolectric.buildActivity(ActWidgetConfigure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lastId)).setup().get();
    }

    private static ViewGroup previews(Activity configure) {
        return (ViewGroup) configure.findViewById(R.id.widget_container);
    }

    private int choose(ActWidgetConfigure configure, int style) {
        // The style number is the preview's child index in the container.
        previews(configure).getChildAt(style).performClick();
        return lastId;
    }

    /** Waits (bounded) for the RefreshThreads and delivers what they broadcast. */
    static void settle() throws InterruptedException {
        boolean running = true;
        // Polls every 20 ms up to 500 times (about 10 s), and always at least three rounds, so a
        // RefreshThread that has not started yet is not missed. The final idle delivers what the
        // last thread posted.
        for (int i = 0; i < 500 && (running || i < 3); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) running |= t instanceof RefreshThread;
        }
        ShadowLooper.idleMainLooper();
    }

    private int background(int widgetId) {
        ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_background);
        // Returns 0 for no drawable; otherwise it returns the resource id the drawable was created
        // from.
        return image.getDrawable() == null ? 0 : Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String tap(int widgetId) {
        widgets.getViewFor(widgetId).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void placedWidgetIsConfiguredAndShowsUpcomingRows() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("NumDaysToLook", "7").commit();
        NotificationsTest.userFile(context, 0, ",B", "John Doe");

        ActWidgetConfigure configure = place(WidgetProvider_4x1.class, R.xml.widget_4x1);
        assertEquals(WidgetHelper.backgroundStyles.size(), previews(configure).getChildCount());
        ((SeekBar) configure.findViewById(R.id.sb_fontsize)).setProgress(10);
        int id = choose(configure, 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure).getResultCode());
        assertEquals(id, Shadows.shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        settle();

        assertEquals(R.drawable.metro, background(id));
        // Rows as the widget's list service gives them for updateAllWidgets' adapter intent.
        Intent adapter = new Intent(context, WidgetService.class).setData(Uri.fromParts("content", String.valueOf(id), null));
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, adapter).create().get().onGetViewFactory(adapter);
        rows.onCreate();
        String texts = "";
        for (int i = 0; i < rows.getCount(); i++) {
            TextView row = (TextView) rows.getViewAt(i).apply(context, null);
            assertEquals(18f, row.getTextSize(), 0f);
            texts += row.getText() + "\n";
        }
        assertTrue(texts, texts.contains("John Doe"));
        assertEquals(ActPager.class.getName(), tap(id));
    }

    @Test
    public void previewsAndConfigFollowTheWidgetSize() throws Exception {
        ActWidgetConfigure small = place(WidgetProvider_4x1.class, R.xml.widget_4x1);
        ActWidgetConfigure large = place(WidgetProvider_4x2.class, R.xml.widget_4x2);
        // 80 px cells and 10 px gaps (res/values/dimens.xml, density 1): 4 wide, 1 or 2 high.
        assertEquals(350, previews(small).getChildAt(0).getLayoutParams().width);
        assertEquals(80, previews(small).getChildAt(0).getLayoutParams().height);
        assertEquals(170, previews(large).getChildAt(0).getLayoutParams().height);
        assertNotEquals(View.VISIBLE, previews(small).getChildAt(0).findViewById(R.id.empty_view).getVisibility());
        choose(small, 0);
        choose(large, 0);
        // Configs load in the order they were saved: first the 4x1 widget, then the 4x2.
        assertEquals("4x1", ((WidgetConfig) WidgetConfig.loadConfigs(context).get(0)).layoutKey);
        assertEquals("4x2", ((WidgetConfig) WidgetConfig.loadConfigs(context).get(1)).layoutKey);
    }

    @Test
    public void dateChangeRedrawsEveryConfiguredWidgetAndRemovedOnesAreDropped() throws Exception {
        place(WidgetProvider_4x2.class, R.xml.widget_4x2);
        // The first widget is placed but never chosen, so it gets no config; removed and other are
        // configured.
        int kept = lastId, removed = choose(place(WidgetProvider_4x2.class, R.xml.widget_4x2), 0);
        int other = choose(place(WidgetProvider_4x2.class, R.xml.widget_4x2), 2);
        settle();
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, WidgetProvider_4x2.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));
        ShadowLooper.idleMainLooper();
        // Deleting removed drops its config, leaving only other.
        assertEquals(1, WidgetConfig.loadConfigs(context).size());
        assertEquals(other, ((WidgetConfig) WidgetConfig.loadConfigs(context).get(0)).widgetId);

        ((ImageView) widgets.getViewFor(other).findViewById(R.id.widget_background)).setImageDrawable(null);
        // Clearing other's background first shows that the date change redraws it; kept, having no
        // config, still has no view.
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED).setClass(context, WidgetProvider_4x2.class));
        settle();
        assertEquals(R.drawable.transparent, background(other));
        assertNull(widgets.getViewFor(kept));
    }

    @Test
    public void tapOpensTheCalendarWhenAskedAndNothingWithoutOne() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("onwidgetpress_action", "calendar").commit();
        int id = choose(place(WidgetProvider_4x1.class, R.xml.widget_4x1), 0);
        settle();
        // The calendar action with no calendar app installed makes the tap start nothing.
        assertNull(tap(id));

        ActivityInfo calendar = new ActivityInfo();
        calendar.packageName = "com.android.calendar";
        calendar.name = "com.android.calendar.LaunchActivity";
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateActivity(calendar);
        // Once a calendar activity is registered, a refresh rebuilds the widget so that its tap
        // opens that activity.
        WidgetHelper.startRefresh(context);
        settle();
        assertEquals(calendar.name, tap(id));
    }
}
