/*
 * Orders HistoryEvent objects by ascending year only; equal years compare as equal, and any other
 * object type fails the cast in compare.
 */
package com.galrator.birthday;

import java.util.Comparator;

public class EventDateComparator implements Comparator {

	public int compareByYear(HistoryEvent e1, HistoryEvent e2) {  //сортируем события по году
		if (e1.getYear() > e2.getYear()) return 1; else
		if (e1.getYear() < e2.getYear()) return -1; else
		return 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByYear((HistoryEvent) lhs, (HistoryEvent) rhs);
	}

}
