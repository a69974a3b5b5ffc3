// Stand-in written from this project's calls.
package org.andengine.opengl.texture.region;

/** A picture's size; its place in the atlas is not kept, as nothing is rendered. */
public class TextureRegion {
	private final float mWidth, mHeight;

	public TextureRegion(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}
