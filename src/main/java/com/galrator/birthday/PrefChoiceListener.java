/*
 * Handles a pick in a list dialog for one string preference: the tapped index selects which value
 * to save under key, then setupDesignPreferences is called on the owner's activity for group.
 */
package com.galrator.birthday;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceGroup;

class PrefChoiceListener implements DialogInterface.OnClickListener {

   final DialogClickListener owner;
   private final Context context;
   private final String key;
   private final String[] values;
   private final PreferenceGroup group;

   PrefChoiceListener(DialogClickListener owner, Context context, String key, String[] values, PreferenceGroup  group){
      this.owner = owner;
      this.context = context;
      this.key = key;
      this.values = values;
      this.group = group;
   }

   public void onClick(DialogInterface dialog, int which) {
      // which indexes values, so the dialog's items must line up with this array; tapping the
      // second item, for example, saves values[1].
      Prefs.setString(context, key, values[which]);
      owner.activity.setupDesignPreferences(group);
   }
}
