package com.syderio.slots.and;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DurationEntityModifier;

/**
 * Stops a reel on a result: the three result sprites are queued above the reel's own and the reel
 * rolls down, over the duration, just far enough to bring them to rows 0, 1 and 2.
 */
public class WheelModifier extends DurationEntityModifier {

	private final int[] mRows;
	private float mDistance;
	private float mLeft;

	public WheelModifier(int[] pRows, float pDuration) {
		super(pDuration);
		mRows = pRows;
	}

	@Override
	protected void onManagedInitialize(IEntity pItem) {
		Wheel w = (Wheel) pItem;
		w.setRunning(false);
		// The lowest result sprite sits one row above the y returned; it must end on the bottom
		// row, wheelHeight - itemHeight.
		mDistance = w.getWheelHeight() - w.showSelectedAndGetOffsetY(mRows);
		mLeft = mDistance;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float step = Math.min(mLeft, mDistance * pSecondsElapsed / mDuration);
		mLeft -= step;
		Wheel w = (Wheel) pItem;
		w.setHeadPosy(w.getOffsetY(), step);
	}

	@Override
	protected void onModifierFinished(IEntity pItem) {
		Wheel w = (Wheel) pItem;
		w.setHeadPosy(w.getOffsetY(), mLeft);
		// Float steps leave a small error: the head goes exactly onto its row, and the rest with it.
		float h = w.getItemHeight();
		w.setHeadPosy(Math.round(w.getOffsetY() / h) * h, 0);
		SlotSound.mStopRoll.play();
	}
}
