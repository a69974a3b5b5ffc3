// Stand-in written from this project's calls.
package org.andengine.engine.options.resolutionpolicy;

/** Not applied: the host sizes the view. */
public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
