// Stand-in written from this project's calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Scales the entity from one factor to another over its duration. */
public class ScaleModifier extends DurationEntityModifier {
	private final float mFrom, mTo;

	public ScaleModifier(float pDuration, float pFrom, float pTo) {
		super(pDuration);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		pItem.setScale(mFrom + (mTo - mFrom) * mSecondsElapsed / mDuration);
	}
}
