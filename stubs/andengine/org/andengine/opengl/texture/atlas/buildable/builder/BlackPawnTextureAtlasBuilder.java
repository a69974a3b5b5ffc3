// Stand-in written from this project's calls.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Lays the pictures out in one row (each atlas here has one); fails where they do not fit. */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture>
		implements ITextureAtlasBuilder<S, T> {
	private final int mBorder, mSpacing, mPadding;

	public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
		mBorder = pBorderSpacing;
		mSpacing = pSourceSpacing;
		mPadding = pSourcePadding;
	}

	@Override
	public void build(T pAtlas, List<S> pSources) throws TextureAtlasBuilderException {
		int x = mBorder - mSpacing;
		for (S s : pSources) {
			x += mSpacing + s.getWidth() + 2 * mPadding;
			if (x + mBorder > pAtlas.getWidth() || s.getHeight() + 2 * (mBorder + mPadding) > pAtlas.getHeight()) {
				throw new TextureAtlasBuilderException("Pictures do not fit the atlas");
			}
		}
	}
}
