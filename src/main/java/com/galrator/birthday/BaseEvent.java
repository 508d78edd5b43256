/*
 * Shared serializable state for events: title, display settings and source calendar name.
 */
package com.galrator.birthday;

import java.io.Serializable;

public abstract class BaseEvent implements Serializable {
	String title = "";
	EventSettings settings = new EventSettings();
	String calendarName = null;
}
