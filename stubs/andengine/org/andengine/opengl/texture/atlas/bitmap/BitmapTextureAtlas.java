// Stand-in written from this project's calls.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** A texture that holds pictures; load() makes the bitmap of each. */
public class BitmapTextureAtlas implements ITexture {
	private final int mWidth, mHeight;
	protected final List<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight) {
		this(pTextureManager, pWidth, pHeight, TextureOptions.BILINEAR);
	}

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override public int getWidth() { return mWidth; }
	@Override public int getHeight() { return mHeight; }

	void addSource(IBitmapTextureAtlasSource pSource) {
		mSources.add(pSource);
	}

	/** Nothing takes the bitmaps here: loading makes and drops them. */
	public void load() {
		for (IBitmapTextureAtlasSource s : mSources) {
			s.onLoadBitmap().recycle();
		}
	}
}
