/*
 * Pages its children across one horizontal scroll range and keeps one screen in view. Drags move
 * the scroll directly. On release, onTouchEvent picks a screen from how far the scroll has moved
 * and passes it to setCurrentScreen. setCurrentScreen clamps the index, scrolls or animates there
 * and reports the screen to the listener. mCurrentScreen is the state that touch handling and size
 * changes both align the scroll to.
 */
package com.prilenex.lib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Lays its children side by side, each as wide as the pager, and shows one at a time. A drag of
 * more than half a page moves to the next or previous page; a shorter one springs back.
 */
public class HorizontalPager extends ViewGroup {
	ObjectAnimator mAnimator;
	int mCurrentScreen = 0;
	float mLastMotionX;
	OnScreenSwitchListener mOnScreenSwitchListener;

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a single value, the animator starts from the current scrollX each time it runs, so
		// setIntValues only has to give the target.
		mAnimator = ObjectAnimator.ofInt(this, "scrollX", 0);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		mOnScreenSwitchListener = listener;
	}

	/**
	 * Moves to the screen, kept within the first and the last, and tells the listener.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		// With no children the upper bound is -1, and max brings the index back to 0.
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mAnimator.cancel();
		if (animate) {
			mAnimator.setIntValues(mCurrentScreen * getWidth());
			mAnimator.start();
		} else {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
		if (mOnScreenSwitchListener != null) {
			// The listener is told even when the index did not change, as after a spring-back.
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAnimator.cancel();
		// Keeps the same screen in view when the width changes; otherwise the old scroll offset
		// would show parts of two pages.
		scrollTo(mCurrentScreen * w, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mAnimator.cancel();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			// Scroll is kept between the first page at 0 and the last page at (count - 1) * width.
			scrollTo(Math.max(0, Math.min(scrollX, (getChildCount() - 1) * getWidth())), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int offset = getScrollX() - mCurrentScreen * getWidth();
			int screen = mCurrentScreen;
			// Example: width 480 on screen 0, released at scrollX 300, gives offset 300 > 240, so
			// screen 1. Released at 200, it springs back to screen 0.
			if (offset > getWidth() / 2) {
				screen++;
			} else if (offset < -getWidth() / 2) {
				screen--;
			}
			setCurrentScreen(screen, true);
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
