/*
 * Reports a new width and height under the fixed type SIZE_CHANGED, so a check on getType can pick
 * it out.
 */
package com.syderio.ui.event;

public class SizeChangeEvent extends Event {
	public static final String SIZE_CHANGED = "SIZE_CHANGED";
	private final float width, height;

	public SizeChangeEvent(float width, float height) {
		super(SIZE_CHANGED);
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
