// Stand-in written from this project's calls.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Sprites of one texture that move and show as one entity; nothing is rendered, so none are kept. */
public class SpriteBatch extends Entity {
	public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
	}

	public void draw(Sprite pSprite) {
	}

	public void submit() {
	}
}
