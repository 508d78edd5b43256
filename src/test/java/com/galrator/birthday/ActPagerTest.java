package com.galrator.birthday;

import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActPagerTest {

    @Test
    public void startsWithTodayAsTitleAndUpcomingFirst() {
        ActPager activity = Robolectric.buildActivity(ActPager.class).setup().get();
        assertEquals(Utils.formatToday(activity), activity.getActionBar().getTitle().toString());
        TabPageIndicator indicator = (TabPageIndicator) activity.findViewById(R.id.indicator);
        TextView firstTab = (TextView) ((android.view.ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.upcoming), firstTab.getText().toString());
    }
}
