package com.galrator.birthday;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base activity for screens that go back through the up button instead of opening the parent
 * screen.
 */
public class ActUpNavigation extends android.support.v7.a.f {

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        a().a(true); //додаємо кнопку вгору на панелі; натискання обробляємо в onOptionsItemSelected()
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Other menu items, and home while up mode is off, go straight to the base handler.
        if (item.getItemId()==android.R.id.home && (a().a()&ActionBar.DISPLAY_HOME_AS_UP)!=0) {//клік на кнопку home, коли увімкнено режим "вгору" (DISPLAY_HOME_AS_UP)
            onBackPressed(); //переходимо як будто натиснули апаратну кнопку Назад
        }
        // Reached in every case, including right after onBackPressed, so the base handler always
        // sees the item.
        return super.onOptionsItemSelected(item);
    }
}
