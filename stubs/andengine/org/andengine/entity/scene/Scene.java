// Stand-in written from this project's calls.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/** The root entity, with the touch areas that touches go to. */
public class Scene extends Entity {
	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mTopmostFirst, mBindOnActionDown;
	private ITouchArea mBound;

	/** Not drawn. */
	public void setBackground(Background pBackground) {
	}

	public void registerTouchArea(ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	/** The area registered last is asked first. */
	public void setOnAreaTouchTraversalBackToFront() {
		mTopmostFirst = true;
	}

	/** An area that takes a touch's action down gets the rest of that touch, wherever it goes. */
	public void setOnSceneTouchListenerBindingOnActionDownEnabled(boolean pEnabled) {
		mBindOnActionDown = pEnabled;
	}

	/** Hands the touch to the first area that contains it and takes it. */
	public boolean onSceneTouchEvent(TouchEvent pEvent) {
		if (mBound != null) {
			ITouchArea area = mBound;
			if (pEvent.isActionUp()) {
				mBound = null;
			}
			return touch(area, pEvent);
		}
		List<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
		if (mTopmostFirst) {
			Collections.reverse(areas);
		}
		for (ITouchArea area : areas) {
			if (area.contains(pEvent.getX(), pEvent.getY()) && touch(area, pEvent)) {
				if (mBindOnActionDown && pEvent.isActionDown()) {
					mBound = area;
				}
				return true;
			}
		}
		return false;
	}

	private static boolean touch(ITouchArea pArea, TouchEvent pEvent) {
		// every touch area here is an entity placed on the scene
		IEntity e = (IEntity) pArea;
		return pArea.onAreaTouched(pEvent, pEvent.getX() - e.getX(), pEvent.getY() - e.getY());
	}
}
