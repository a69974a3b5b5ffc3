// Stand-in written from this project's calls.
package org.andengine.opengl.texture.atlas.bitmap.source.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.debug.Debug;

/** Draws over another source's picture when loaded: subclasses paint in onDecorateBitmap. */
public abstract class BaseBitmapTextureAtlasSourceDecorator implements IBitmapTextureAtlasSource {
	protected final Paint mPaint = new Paint();
	private final IBitmapTextureAtlasSource mSource;

	public BaseBitmapTextureAtlasSourceDecorator(IBitmapTextureAtlasSource pSource) {
		mSource = pSource;
	}

	@Override public int getWidth() { return mSource.getWidth(); }
	@Override public int getHeight() { return mSource.getHeight(); }

	@Override
	public Bitmap onLoadBitmap() {
		Bitmap bitmap = mSource.onLoadBitmap();
		try {
			// Draws on the bitmap as given, so an immutable one makes Canvas throw, which is only
			// logged, while AndEngine first makes a mutable copy.
			onDecorateBitmap(new Canvas(bitmap));
		} catch (Exception e) {
			Debug.e(e);
		}
		return bitmap;
	}

	protected abstract void onDecorateBitmap(Canvas pCanvas) throws Exception;

	public abstract BaseBitmapTextureAtlasSourceDecorator deepCopy();
}
