// Stand-in written from this project's calls.
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after another; the time one leaves over goes on to the next. */
public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private final List<IModifierListener<IEntity>> mListeners = new ArrayList<IModifierListener<IEntity>>();
	/** The running modifier; -1 before the first update. */
	private int mCurrent = -1;

	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	public void addModifierListener(IModifierListener<IEntity> pListener) {
		mListeners.add(pListener);
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		if (mCurrent < 0) {
			mCurrent = 0;
			for (IModifierListener<IEntity> l : mListeners) {
				l.onModifierStarted(this, pItem);
			}
		}
		float left = pSecondsElapsed;
		while (left > 0 && mCurrent < mModifiers.length) {
			left -= mModifiers[mCurrent].onUpdate(left, pItem);
			if (!mModifiers[mCurrent].isFinished()) {
				break;
			}
			mCurrent++;
		}
		if (isFinished()) {
			for (IModifierListener<IEntity> l : mListeners) {
				l.onModifierFinished(this, pItem);
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public boolean isFinished() {
		return mCurrent == mModifiers.length;
	}

	@Override
	public void reset() {
		mCurrent = -1;
		for (IEntityModifier m : mModifiers) {
			m.reset();
		}
	}
}
