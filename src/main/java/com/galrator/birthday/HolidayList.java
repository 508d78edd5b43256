/*
 * Fixed catalogue of the bundled holiday and other-event sources, one BirthdayEntry per source
 * with an id, a raw text resource, a Language, a display title and flags. HolidayRegistry keeps
 * one instance and filters it, so its results follow this insertion order.
 */
package com.galrator.birthday;

import java.util.ArrayList;

class HolidayList extends ArrayList<BirthdayEntry> {
    HolidayList(){
        add(new BirthdayEntry(false,"cz_czech",R.raw.cz_czech, Language.CZ, "Český svátek", null, true, false));
        add(new BirthdayEntry(false, "en_usa", R.raw.en_usa, Language.EN, "USA holidays", null, true, false));
        add(new BirthdayEntry(false, "en_history", R.raw.en_history, Language.EN, "Day in history", null, true, true));
        add(new BirthdayEntry(true, "en_historyit", R.raw.en_historyit, Language.EN, "History of IT", null, true, false));
        add(new BirthdayEntry(false, "en_eclipses", R.raw.en_eclipses, Language.EN, "Solar eclipses", null, true, false));
        // This entry has no raw resource (0); EventGenerator.collectFor recognises it by the exact
        // id ru_dayinhistory and reads the two half-year files instead, so the id must not change.
        add(new BirthdayEntry(false, "ru_dayinhistory", 0, Language.RU, "День в истории", null, false, true));
        add(new BirthdayEntry(false, "ru_ukraine", R.raw.ru_ukraine, Language.RU, "Праздники Украины", null, true, false));
        // The only entry passing a non-null string after the title.
        add(new BirthdayEntry(false, "ru_russia", R.raw.ru_russia, Language.RU, "Праздники России", "by holidayfan", true, false));
        // Title written as Unicode escapes instead of literal characters; the resulting string is
        // the same either way.
        add(new BirthdayEntry(false, "ru_belarus", R.raw.ru_belarus, Language.RU, "\u041f\u0440\u0430\u0437\u0434\u043d\u0438\u043a\u0438 \u0411\u0435\u043b\u0430\u0440\u0443\u0441\u0438", null, true, false));
        add(new BirthdayEntry(false, "ru_church", R.raw.ru_church, Language.RU, "Церковные праздники", null, true, false));
        add(new BirthdayEntry(false, "ru_eclipses", R.raw.ru_eclipses, Language.RU, "Солнечные затмения", null, true, false));
        add(new BirthdayEntry(true, "ru_famous", R.raw.ru_famous, Language.RU, "Д.р. знаменитостей", null, false, true));
        add(new BirthdayEntry(true, "ru_famous2", R.raw.ru_famous2, Language.RU, "Д.р. знаменитостей 2", null, false, true));
        add(new BirthdayEntry(true, "ru_music", R.raw.ru_music, Language.RU, "День в истории музыки", null, false, true));
        add(new BirthdayEntry(false, "ru_names", R.raw.ru_names, Language.RU, "Именины", null, true, true));
        add(new BirthdayEntry(true, "ru_omens", R.raw.ru_omens, Language.RU, "Народные приметы", null, false, true));
        add(new BirthdayEntry(false, "ua_ukraine", R.raw.ua_ukraine, Language.UA, "Свята України", null, true, false));
        // Also given as Unicode escapes.
        add(new BirthdayEntry(false, "ua_eclipses", R.raw.ua_eclipses, Language.UA, "\u0421\u043e\u043d\u044f\u0447\u043di \u0437\u0430\u0442\u0435\u043c\u043d\u0435\u043d\u043d\u044f", null, true, false));
    }
}
