package com.syderio.ui.event;

/**
 * Its only content is a type string; subclasses fix the type and add their own data.
 */
public class Event {
	private final String type;

	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
