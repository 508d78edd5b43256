/*
 * Supplies the pager's pages. Page 0 is the upcoming-events list, built with a null entry. It is
 * followed by one page per enabled other event from HolidayRegistry, in the order they are
 * returned.
 */
package com.galrator.birthday;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

class DayPagerAdapter extends FragmentPagerAdapter {

    final ActPager pager;
    Context context = App.getAppContext();
    ArrayList<JournalFragment> pages = new ArrayList<JournalFragment>();

    public DayPagerAdapter(ActPager pager, FragmentManager fm, int standbyMessageResId) {
        super(fm);
        this.pager = pager;
        pages.add(JournalFragment.newInstance(null, standbyMessageResId));
        ArrayList<BirthdayEntry> enabledOtherEvents = HolidayRegistry.getEnabledOtherEvents(context);
        for (BirthdayEntry entry: enabledOtherEvents) {
            JournalFragment journalFragment = JournalFragment.newInstance(entry, standbyMessageResId);
            pages.add(journalFragment);
        }
    }

    public JournalFragment getPage(int position){
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    //forces items to refresh
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 takes its title from a string resource because its fragment has no entry; every
        // other page uses its router item's title.
        return position==0 ? context.getText(R.string.upcoming) : pages.get(position).getRouterItem().title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment manager may return a fragment restored from earlier state instead of the
        // one created in the constructor; storing it back keeps getPage pointing at the instance
        // actually shown.
        Object fragment = super.instantiateItem(container, position);
        pages.set(position, (JournalFragment) fragment);
        return fragment;
    }
}
