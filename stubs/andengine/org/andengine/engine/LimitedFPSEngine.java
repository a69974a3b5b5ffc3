// Stand-in written from this project's calls.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

/** An engine that updates pFramesPerSecond times a second. */
public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		super(pEngineOptions);
		mFrameMillis = 1000 / pFramesPerSecond;
	}
}
