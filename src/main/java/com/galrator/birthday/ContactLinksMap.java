/*
 * Raw-typed map from three link names to contact URIs, all put in the constructor; the activity is
 * only stored.
 */
package com.galrator.birthday;

import android.content.Context;

import java.util.HashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
class ContactLinksMap extends HashMap {
    final ActPreferences activity;

    ContactLinksMap(ActPreferences activity, Context context){
       super();
       this.activity = activity;
       put("email", "mailto:developer@mail.example?subject=DarkBirthday");
       put("forum", "http://4pda.ru/forum/index.php?showtopic=203976&st=10000");
       // Built from the running app's package name rather than a fixed string.
       put("market", Utils.getMarketUrl(context.getPackageName()));
    }
}
