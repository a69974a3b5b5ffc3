/*
 * Keeps one child visible, the one at currentScreen, and sets every other child to GONE.
 * showCurrent applies this after inflation and after each switch. Each gesture records its start x
 * in downX from whichever handler sees ACTION_DOWN first. The pager takes the gesture from its
 * children once a move passes the touch slop. On ACTION_UP, a drag longer than the slop steps one
 * screen through setCurrentScreen, which animates and tells the listener.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Shows one of its child screens at a time; a horizontal swipe moves to the next or previous one.
 */
public class HorizontalPager extends FrameLayout {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private OnScreenSwitchListener onScreenSwitchListener;
	/**
	 * Starts at 0, so the first child shows until a switch.
	 */
	private int currentScreen;
	private float downX;
	private final int touchSlop;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showCurrent();
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentScreen ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.onScreenSwitchListener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/** Screens outside 0..childCount-1 are ignored. */
	public void setCurrentScreen(int screen, boolean animate) {
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		int from = currentScreen;
		currentScreen = screen;
		showCurrent();
		if (animate && from != screen) {
			int w = getWidth();
			// Slides the new screen in from the right when moving forward and from the left when
			// moving back: with width 480, going from 0 to 1 starts it 480 to the right and ends
			// at 0. The old screen is already hidden, so it does not slide out.
			getChildAt(screen).startAnimation(new TranslateAnimation(screen > from ? w : -w, 0, 0, 0));
		}
		if (onScreenSwitchListener != null) {
			onScreenSwitchListener.onScreenSwitched(screen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// dx < 0 means the finger went left, which steps forward; the range check in
				// setCurrentScreen drops a step past either end.
				setCurrentScreen(currentScreen + (dx < 0 ? 1 : -1), true);
			}
		}
		// Consumes every event so the rest of the gesture, up to ACTION_UP, is delivered here.
		return true;
	}
}
