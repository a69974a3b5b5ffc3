// Stand-in written from this project's calls.
package org.andengine.opengl.texture.region;

/** A picture cut into pColumns x pRows tiles; the size given is one tile's. */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileCount;

	public TiledTextureRegion(float pWidth, float pHeight, int pColumns, int pRows) {
		super(pWidth / pColumns, pHeight / pRows);
		mTileCount = pColumns * pRows;
	}

	public int getTileCount() { return mTileCount; }
}
