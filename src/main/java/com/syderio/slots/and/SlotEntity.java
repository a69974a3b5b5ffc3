package com.syderio.slots.and;

import org.andengine.entity.Entity;

/** An entity with a size, for layers that place their parts inside it. */
public class SlotEntity extends Entity {

	private float mWidth;
	private float mHeight;

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
