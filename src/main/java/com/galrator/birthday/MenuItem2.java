/*
 * Pairs a context-menu label with the Action it runs.
 */
package com.galrator.birthday;

class MenuItem2 {
	String label;
	Action action;
	
	public MenuItem2(String label, Action action) {
		this.label = label;
		this.action = action;
	}
}
