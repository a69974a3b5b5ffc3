// Stand-in written from this project's calls.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

/** A picture to be put into an atlas. */
public interface IBitmapTextureAtlasSource {
	int getWidth();
	int getHeight();
	Bitmap onLoadBitmap();
}
