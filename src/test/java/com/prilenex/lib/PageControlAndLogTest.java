/*
 * Checks that PageControl marks only the current dot with the selected drawable, and that DHLog
 * writes only while its visibility flag is on.
 */
package com.prilenex.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilenex.rightnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PageControlAndLogTest {

	@Test
	public void setCurrentMarksOnlyThatDot() {
		PageControl pageControl = new PageControl(RuntimeEnvironment.getApplication(), 4);
		pageControl.setCurrent(2);
		LinearLayout dots = pageControl.getLayout();
		assertEquals(4, dots.getChildCount());
		for (int i = 0; i < 4; i++) {
			int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Dot 2 of 4 uses the selected drawable; every other dot keeps the plain one.
			assertEquals(i == 2 ? R.drawable.tutorial_paging_s : R.drawable.tutorial_paging, dot);
		}
	}

	@Test
	public void logsOnlyWhileVisible() {
		DHLog.v("page", "shown");
		DHLog.bVisible = false;
		DHLog.v("page", "hidden");
		// The flag is static, so it is turned back on before other tests run.
		DHLog.bVisible = true;
		assertEquals(1, ShadowLog.getLogsForTag("page").size());
		assertEquals("shown", ShadowLog.getLogsForTag("page").get(0).msg);
	}
}
