/*
 * Tests the tutorial screen: a HorizontalPager of seven pages with a row of dots, Previous, Next
 * and Close buttons, and a don't-show-again box. The current page is read from the one dot using
 * the selected drawable. The looper is idled after page changes, so the pager's scroll animation
 * can finish before scrollX is checked.
 */
package com.prilenex.rightnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilenex.lib.Global;
import com.prilenex.lib.HorizontalPager;
import com.prilenex.lib.Util;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	HelpActivity activity;

	@Before
	public void openTutorial() {
		// A fresh Global means each tutorial starts from default settings.
		Global.global = null;
		activity = Robolectric.setupActivity(HelpActivity.class);
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The page whose dot is marked, checking that it is the only one. */
	int markedDot() {
		// The dots are the first child of the page control holder.
		ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llPageControl)).getChildAt(0);
		int marked = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.tutorial_paging_s) {
				// A second marked dot fails here.
				assertEquals(-1, marked);
				marked = i;
			}
		}
		return marked;
	}

	@Test
	public void nextAndPreviousMovePagesAndTheButtonsAndDotsFollow() {
		HorizontalPager pager = activity.findViewById(R.id.horizontal_pager);
		assertEquals(7, pager.getChildCount());
		assertEquals(0, markedDot());
		assertEquals(View.GONE, visibility(R.id.btPrevious));

		activity.findViewById(R.id.btNext).performClick();
		assertEquals(1, markedDot());
		assertEquals(View.VISIBLE, visibility(R.id.btPrevious));
		assertEquals(View.GONE, visibility(R.id.llTextVisible));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a second, the animation has ended exactly one page width in.
		assertEquals(pager.getWidth(), pager.getScrollX());

		for (int i = 2; i < 7; i++) {
			activity.findViewById(R.id.btNext).performClick();
		}
		// Five more clicks reach the last page, where Close replaces Next.
		assertEquals(6, markedDot());
		assertEquals(View.VISIBLE, visibility(R.id.btClose));
		assertEquals(View.GONE, visibility(R.id.btNext));

		activity.findViewById(R.id.btPrevious).performClick();
		assertEquals(5, markedDot());
		assertEquals(View.GONE, visibility(R.id.btClose));
	}

	@Test
	public void closeSavesDontShowAgainOnlyWhenTicked() {
		activity.findViewById(R.id.btXClose).performClick();
		assertTrue(activity.isFinishing());
		Util.loadBasicData(activity);
		// Without the tick, closing leaves showTutorial true in the saved settings.
		assertTrue(Global.getInstance().showTutorial);

		// Running the setup again opens a new activity with Global reset.
		openTutorial();
		activity.findViewById(R.id.cb_nextvisible).performClick();
		activity.findViewById(R.id.btXClose).performClick();
		assertTrue(activity.isFinishing());
		Util.loadBasicData(activity);
		assertFalse(Global.getInstance().showTutorial);
	}

	void drag(View pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// The drag is split into two moves; each one scrolls by the step since the last x.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeMovesOnePageWithinTheFirstAndLast() {
		HorizontalPager pager = activity.findViewById(R.id.horizontal_pager);
		int width = pager.getWidth();
		assertTrue(width > 0);
		// Dragging right on the first page would scroll below 0. The scroll is clamped at 0, so
		// the pager stays on page 0.
		drag(pager, 10, width - 10);
		assertEquals(0, markedDot());
		assertEquals(0, pager.getScrollX());

		// A leftward move of width/2 - 20 is less than half a page, so the pager springs back.
		drag(pager, width - 10, width / 2 + 10);
		assertEquals(0, markedDot());
		assertEquals(0, pager.getScrollX());

		// A leftward move of width/2 + 10 is past half a page, so the pager goes to page 1.
		drag(pager, width - 10, width / 2 - 20);
		assertEquals(1, markedDot());
		assertEquals(View.VISIBLE, visibility(R.id.btPrevious));
		assertEquals(width, pager.getScrollX());
	}
}
