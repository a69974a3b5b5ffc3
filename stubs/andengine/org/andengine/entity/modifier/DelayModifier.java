// Stand-in written from this project's calls.
package org.andengine.entity.modifier;

/** Does nothing for its duration. */
public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(float pDuration) {
		super(pDuration);
	}
}
