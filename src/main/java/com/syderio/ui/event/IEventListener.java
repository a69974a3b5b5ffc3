package com.syderio.ui.event;

public interface IEventListener {
	/** Returns true when the event was acted on. */
	boolean onReceivingEvent(Event event);
}
