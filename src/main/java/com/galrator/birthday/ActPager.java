/*
 * Main screen: a tabbed ViewPager of day pages, titled with today's date. onCreate also sets
 * default preferences and checks the app version. Every page reloads when the refresh item is
 * chosen. Pages also reload on resume if the day of month changed or refreshPending was set before
 * leaving for settings or the calendar.
 */
package com.galrator.birthday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.viewpagerindicator.TabPageIndicator;

import java.util.Random;

public class ActPager extends ActUpNavigation
{
    private static final int[] standbyMessageIds = new int[]{R.string.please_stand_by_1, R.string.please_stand_by_2, R.string.please_stand_by_3};
    /**
     * Static and volatile, so one flag is shared by all instances. Menu actions set it and
     * onResume clears it.
     */
    public static volatile boolean refreshPending = false;

    DayPagerAdapter pagerAdapter;
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * Day of month at creation or at the last resume-triggered refresh.
     */
    private int lastState = 0;

    private void refresh()
    {
        Utils.log("REFRESH");
        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            pagerAdapter.getPage(i).reload();
        }
    }


    /**
     * Picks one of the three standby messages uniformly, using a new Random on each call.
     */
    private static final int pickStandbyMessage()
    {
        return standbyMessageIds[ new Random().nextInt(standbyMessageIds.length) ];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        a().a(false);
        setContentView(R.layout.act_pager);

        this.lastState = Utils.getDayOfMonth();
        String today = Utils.formatToday(this.getApplicationContext());
        a().a(today);

        Prefs.initDefaults(this.getApplicationContext());
        AppUpdater.checkAppVersion(this);

        pagerAdapter = new DayPagerAdapter(this, getSupportFragmentManager(), pickStandbyMessage());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                refresh();
                break;
            case R.id.menu_settings:
                Intent intent = new Intent(this, ActPreferences.class);
                startActivity(intent);
                // Set when leaving for settings, so returning to this screen reloads pages with
                // any changed preferences.
                refreshPending = true;
                break;
            case R.id.menu_calendar:
                CalendarEvent.startCalendarActivity(this, CalendarEvent.findCalendarIntent(getApplicationContext()));
                ActPager.refreshPending = true;
                break;
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.log("onResume");
        final int currentState = Utils.getDayOfMonth();
        // Only the day of month is compared. For example, created on the 31st and resumed on the
        // 1st gives 31 != 1, so the pages refresh.
        if (refreshPending || lastState != currentState)
        {
            // The flag is cleared before reloading, so the next resume refreshes only on a new
            // trigger.
            refreshPending = false;
            lastState = currentState;
            refresh();
        }
    }

}
