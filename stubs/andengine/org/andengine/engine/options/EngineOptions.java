// Stand-in written from this project's calls.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

/** Only the camera is used: no renderer, no sound. */
public class EngineOptions {
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();

	/**
	 * This stub drops fullscreen, orientation and resolution policy, and the option setters below
	 * record nothing, unlike AndEngine's.
	 */
	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation,
			RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() { return mCamera; }
	public RenderOptions getRenderOptions() { return mRenderOptions; }
	public AudioOptions getAudioOptions() { return mAudioOptions; }

	public static class RenderOptions {
		public void setMultiSampling(boolean pMultiSampling) { }
	}

	public static class AudioOptions {
		public void setNeedsSound(boolean pNeedsSound) { }
		public void setNeedsMusic(boolean pNeedsMusic) { }
	}
}
