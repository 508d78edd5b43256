/*
 * Marker kinds an item can carry, each mapped to a legend drawable.
 */
package com.galrator.birthday;

import java.io.Serializable;

public enum LegendType implements Serializable {
    NONE, NEW_YEAR, FRIDAY13, BIRTHDAY, HALLOWEEN, FIRE, LOVE, MAYDAY, ROSE;
    
    /**
     * Returns the drawable resource for the constant; NONE gives 0, meaning no image, and the
     * default branch also gives 0.
     */
    public int getLegendResId(){
        final int legendResId;
        switch (this){
            case NONE: legendResId = 0; break;
            case BIRTHDAY: legendResId = R.drawable.legend_cake; break;
            case NEW_YEAR: legendResId = R.drawable.legend_christmas; break;
            case FRIDAY13: legendResId = R.drawable.legend_skull; break;
            case HALLOWEEN: legendResId = R.drawable.legend_pumpkin; break;
            case FIRE: legendResId = R.drawable.legend_fire; break;
            case LOVE: legendResId = R.drawable.legend_love; break;
            case MAYDAY: legendResId = R.drawable.legend_mayday; break;
            case ROSE: legendResId = R.drawable.legend_rose; break;
            default: legendResId = 0; break;
        }
        return legendResId;
    }
}
