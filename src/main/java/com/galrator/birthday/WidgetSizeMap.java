/*
 * Maps widget size labels to their widget XML resource ids, in insertion order.
 */
package com.galrator.birthday;

import java.util.LinkedHashMap;

class WidgetSizeMap extends LinkedHashMap<String,Integer>{

    WidgetSizeMap() {
        super();
        put("4x1",R.xml.widget_4x1);
        put("4x2",R.xml.widget_4x2);
    }


}
