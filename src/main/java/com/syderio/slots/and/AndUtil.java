/*
 * Holds one static helper that lays out a buildable bitmap atlas and loads it in a single call.
 */
package com.syderio.slots.and;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.util.debug.Debug;

public class AndUtil {

	/** Lays the atlas out with no spacing, then loads it; a layout failure is logged. */
	public static void buildLoad(BuildableBitmapTextureAtlas pAtlas) {
		try {
			pAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			// load runs only after build succeeds, so a failed layout leaves the atlas unloaded
			// with the failure only logged.
			pAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
	}
}
