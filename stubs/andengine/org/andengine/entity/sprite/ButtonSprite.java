// Stand-in written from this project's calls.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Tile 0 normal, 1 pressed, 2 disabled (with three tiles). A click is a touch up inside after a
 * touch down; a disabled button ignores touches.
 */
public class ButtonSprite extends TiledSprite {
	private OnClickListener mOnClickListener;
	private boolean mEnabled = true, mPressed;

	public ButtonSprite(float pX, float pY, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(OnClickListener pOnClickListener) {
		mOnClickListener = pOnClickListener;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		mPressed = false;
		showState();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!mEnabled) {
			return false;
		}
		boolean click = false;
		if (pSceneTouchEvent.isActionDown()) {
			mPressed = true;
		} else if (pSceneTouchEvent.isActionUp()) {
			click = mPressed && contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			mPressed = false;
		}
		showState();
		if (click && mOnClickListener != null) {
			mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	private void showState() {
		// With one tile, a pressed button gets index 1 in this stub; AndEngine's ButtonSprite
		// falls back to tile 0 for a state beyond its tile count.
		setCurrentTileIndex(!mEnabled ? (getTileCount() > 2 ? 2 : 0) : mPressed ? 1 : 0);
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
