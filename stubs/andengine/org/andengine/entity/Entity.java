// Stand-in written from this project's calls.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/** A node of the scene: position, scale, visibility, tag, children, modifiers, update handlers. */
public class Entity implements IEntity {
	private float mX, mY, mScale = 1;
	private boolean mVisible = true;
	private int mTag;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(float pX) { mX = pX; }
	public void setY(float pY) { mY = pY; }
	public void setPosition(float pX, float pY) { mX = pX; mY = pY; }
	public void setScale(float pScale) { mScale = pScale; }
	public boolean isVisible() { return mVisible; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }
	public int getTag() { return mTag; }
	public void setTag(int pTag) { mTag = pTag; }

	/**
	 * This stub keeps no parent and accepts an entity that is already attached elsewhere, where
	 * AndEngine throws IllegalStateException.
	 */
	public void attachChild(Entity pEntity) { mChildren.add(pEntity); }
	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

	/** Back to scale 1, visible. */
	public void reset() { mScale = 1; mVisible = true; }

	public void registerEntityModifier(IEntityModifier pModifier) { mModifiers.add(pModifier); }
	public void clearEntityModifiers() { mModifiers.clear(); }
	public void registerUpdateHandler(IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

	/** Advances this entity's modifiers, then its update handlers, then its children. */
	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier m : new ArrayList<IEntityModifier>(mModifiers)) {
			m.onUpdate(pSecondsElapsed, this);
			if (m.isFinished()) {
				mModifiers.remove(m);
			}
		}
		for (IUpdateHandler h : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			h.onUpdate(pSecondsElapsed);
		}
		for (Entity c : new ArrayList<Entity>(mChildren)) {
			c.onUpdate(pSecondsElapsed);
		}
	}
}
