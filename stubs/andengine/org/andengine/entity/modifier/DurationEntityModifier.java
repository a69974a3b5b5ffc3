// Stand-in written from this project's calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs for a fixed time; the hooks get the first update, each update's seconds, and the end. */
public abstract class DurationEntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected float mSecondsElapsed;
	private boolean mStarted, mFinished;
	private final IModifierListener<IEntity> mListener;

	public DurationEntityModifier(float pDuration) {
		this(pDuration, null);
	}

	public DurationEntityModifier(float pDuration, IModifierListener<IEntity> pListener) {
		mDuration = pDuration;
		mListener = pListener;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		boolean last = mSecondsElapsed + pSecondsElapsed >= mDuration;
		float used = last ? mDuration - mSecondsElapsed : pSecondsElapsed;
		mSecondsElapsed = last ? mDuration : mSecondsElapsed + used;
		onManagedUpdate(used, pItem);
		if (last) {
			mFinished = true;
			onModifierFinished(pItem);
			if (mListener != null) {
				mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = mFinished = false;
	}

	protected void onManagedInitialize(IEntity pItem) {
	}

	protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
	}

	protected void onModifierFinished(IEntity pItem) {
	}

	/**
	 * This always throws here, where AndEngine's modifiers return a copy of themselves.
	 */
	public DurationEntityModifier deepCopy() throws DeepCopyNotSupportedException {
		throw new DeepCopyNotSupportedException();
	}
}
