/*
 * Maps background style display names to drawable resource ids, keeping insertion order so the
 * styles come out in the listed order whenever the map is iterated.
 */
package com.galrator.birthday;

import java.util.LinkedHashMap;

class BackgroundStyleMap extends LinkedHashMap<String,Integer>{

    BackgroundStyleMap() {
        super();
        put("Standard", R.drawable.round);
        put("Metro", R.drawable.metro);
        put("Transparent", R.drawable.transparent);
        put("Go Weather", R.drawable.go_weather);
        put("Android", R.drawable.android_black);
        put("Android Grey", R.drawable.android_grey);
        put("Glass Black", R.drawable.glass_black);
        put("Glass White", R.drawable.glass_white);
    }


}
