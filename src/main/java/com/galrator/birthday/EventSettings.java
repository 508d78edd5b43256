package com.galrator.birthday;

import java.io.Serializable;

/**
 * A new item starts as a plain event with no legend.
 */
public class EventSettings implements Serializable {   //метаданные записи списка ближайших событий

	public EventSettings(){
		sequence = 0;
		isPerson = false;
		isMemorial = false;
		isSpecial = false;
		specialDay = LegendType.NONE;
	}

    int sequence;
    boolean isPerson;  //событие, связанное с человеком
    boolean isMemorial;  //памятная дата
    boolean isSpecial;  //особый день
    LegendType specialDay;
    boolean singleYear;  //событие только в году year
    int year;
}
