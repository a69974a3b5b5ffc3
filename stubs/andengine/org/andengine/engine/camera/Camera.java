// Stand-in written from this project's calls.
package org.andengine.engine.camera;

/** The part of the scene that fills the view. */
public class Camera {
	private final float mWidth, mHeight;

	/** pX, pY: 0 here, where the scene starts. */
	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}
