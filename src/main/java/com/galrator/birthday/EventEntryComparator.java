package com.galrator.birthday;

import java.util.Comparator;

/**
 * Orders items by time, earliest first; items with the same timeMillis go by higher priority
 * first.
 */
public class EventEntryComparator implements Comparator {

	public int compareEvents(BirthdayListItem e1, BirthdayListItem e2) {  //сортируем события по дате
		if (e1.timeMillis > e2.timeMillis) return 1; else
		if (e1.timeMillis < e2.timeMillis) return -1; else {
			int p1=e1.priority(); int p2=e2.priority(); //якщо події в межах одного дня, то сортуються за пріоритетом
			if (p1>p2) return -1; else
			if (p1<p2) return 1; else
			return 0;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
			return compareEvents( (BirthdayListItem) lhs,(BirthdayListItem) rhs);
	}

}
