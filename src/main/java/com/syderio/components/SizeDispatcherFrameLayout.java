/*
 * FrameLayout that keeps only listeners registered for the size-change type. After its own size
 * handling, it hands each of them one event carrying the new width and height.
 */
package com.syderio.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syderio.ui.event.IEventListener;
import com.syderio.ui.event.SizeChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that tells its "SIZE_CHANGED" listeners each time its size changes.
 */
public class SizeDispatcherFrameLayout extends FrameLayout {
	private final List<IEventListener> sizeListeners = new ArrayList<IEventListener>();

	public SizeDispatcherFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addEventListener(String type, IEventListener listener) {
		// Any other type is dropped silently, and a listener added twice is called twice.
		if (SizeChangeEvent.SIZE_CHANGED.equals(type)) {
			sizeListeners.add(listener);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// One event object is shared by all listeners, and the old size is not passed on.
		SizeChangeEvent event = new SizeChangeEvent(w, h);
		for (IEventListener l : sizeListeners) {
			l.onReceivingEvent(event);
		}
	}
}
