// Stand-in written from this project's calls.
package org.andengine.util.modifier;

/** Changes an item over time, advanced by the engine's updates. */
public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);
	boolean isFinished();
	/** Back to the start, to run again. */
	void reset();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}

	class DeepCopyNotSupportedException extends RuntimeException {
	}
}
