/*
 * Runs an engine game's lifecycle for a host activity. Subclasses supply the engine options,
 * resources and scene through the abstract hooks, and onCreate calls them in that order. onCreate
 * must run first, because it sets mEngine and the render view that every other method and getter
 * uses. The render view passes its size changes to onSurfaceChanged along with this game's own
 * GLState. Resume and pause start and stop the engine.
 */
package com.syderio.slots.and;

import android.app.Activity;
import android.content.res.AssetManager;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * A game on the engine, hosted by an activity: the host calls onCreate, shows
 * getRenderSurfaceView() and passes on onResume, onPause and onDestroy.
 */
public abstract class SimpleBaseGame {

	protected final Activity mActivity;
	protected Engine mEngine;
	private RenderSurfaceView mRenderSurfaceView;
	private final GLState mGLState = new GLState();

	public SimpleBaseGame(Activity pActivity) {
		mActivity = pActivity;
	}

	public abstract EngineOptions onCreateEngineOptions();

	/**
	 * A subclass can override this to build a different engine; the default builds a plain one
	 * from the options.
	 */
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	/** The render view's size, whenever it changes. */
	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
	}

	public void onGameCreated() {
	}

	/** Options, engine, resources, scene, then the engine starts. */
	public void onCreate() {
		mEngine = onCreateEngine(onCreateEngineOptions());
		mRenderSurfaceView = new RenderSurfaceView(mActivity, mEngine) {
			@Override
			protected void onSizeChanged(int pWidth, int pHeight, int pOldWidth, int pOldHeight) {
				onSurfaceChanged(mGLState, pWidth, pHeight);
			}
		};
		// Resources load before the scene is built so the scene can use them, and the engine
		// starts only after a scene is set and onGameCreated has run.
		onCreateResources();
		mEngine.setScene(onCreateScene());
		onGameCreated();
		mEngine.start();
	}

	public void onResume() {
		mEngine.start();
	}

	public void onPause() {
		mEngine.stop();
	}

	public void onDestroy() {
		mEngine.stop();
	}

	public RenderSurfaceView getRenderSurfaceView() { return mRenderSurfaceView; }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public AssetManager getAssets() { return mActivity.getAssets(); }
}
