/*
 * The four supported content languages, with their native display names and flag drawables.
 */
package com.galrator.birthday;

import android.content.Context;

public enum Language {
    EN, RU, UA, CZ;

    /**
     * Maps the device locale's three-letter code; both ces and cze select Czech, and any other
     * language falls back to English.
     */
    public static Language detect(Context context){
        final String code = Utils.getLanguageIso3(context);
        if ("eng".equals(code)) return EN;
        else if ("rus".equals(code)) return RU;
        else if ("ukr".equals(code)) return UA;
        else if ("ces".equals(code)) return CZ;
        else if ("cze".equals(code)) return CZ;
        else return EN;
    }

    public String getDisplayName(){
        return this == EN ? "English" :
               this == RU ? "Русский" :
               this == UA ? "Українська" :
               this == CZ ? "Čeština" : "Unknown";
    }

    /**
     * Each constant has its own flag, so the trailing 0 is never reached.
     */
    public int getFlagResId() {
        return this == EN ? R.drawable.flag_usa :
               this == RU ? R.drawable.flag_russia :
               this == UA ? R.drawable.flag_ukraine :
               this == CZ ? R.drawable.flag_czech_republic:
               0;
    }
}
