// Stand-in written from this project's calls.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Regions sized from their pictures (assets under the base path). pX, pY: not kept. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, AssetManager pAssetManager,
			String pAssetPath, int pX, int pY) {
		return createFromSource(pAtlas, new AssetSource(pAssetManager, sAssetBasePath + pAssetPath), pX, pY);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, AssetManager pAssetManager,
			String pAssetPath, int pColumns, int pRows) {
		AssetSource source = new AssetSource(pAssetManager, sAssetBasePath + pAssetPath);
		pAtlas.addSource(source);
		return new TiledTextureRegion(source.getWidth(), source.getHeight(), pColumns, pRows);
	}

	public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource,
			int pX, int pY) {
		pAtlas.addSource(pSource);
		return new TextureRegion(pSource.getWidth(), pSource.getHeight());
	}

	/** An image asset; its size is read at once. */
	private static class AssetSource implements IBitmapTextureAtlasSource {
		private final AssetManager mAssetManager;
		private final String mPath;
		private final BitmapFactory.Options mBounds = new BitmapFactory.Options();

		AssetSource(AssetManager pAssetManager, String pPath) {
			mAssetManager = pAssetManager;
			mPath = pPath;
			mBounds.inJustDecodeBounds = true;
			decode(mBounds);
		}

		@Override public int getWidth() { return mBounds.outWidth; }
		@Override public int getHeight() { return mBounds.outHeight; }

		@Override
		public Bitmap onLoadBitmap() {
			return decode(null);
		}

		private Bitmap decode(BitmapFactory.Options pOptions) {
			try {
				InputStream in = mAssetManager.open(mPath);
				Bitmap b = BitmapFactory.decodeStream(in, null, pOptions);
				in.close();
				return b;
			} catch (IOException e) {
				// A missing asset throws here, when the region is made, while AndEngine's asset
				// source only logs the error and goes on.
				throw new IllegalArgumentException(mPath, e);
			}
		}
	}
}
