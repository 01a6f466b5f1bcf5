/*
 * Drives GlobalTouchService and the start and stop buttons of MainActivity under Robolectric.
 * Settings are set on Global and saved before each service is created, since onCreate loads them
 * again. The overlay windows the service adds are read back from the shadow window manager to
 * reach the handle and the ad view. Touches are sent straight to the handle, so its tap-or-drag
 * rule can be checked.
 */
package com.prilenex.rightnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.lib.Global;
import com.prilenex.lib.Util;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GlobalTouchServiceTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void resetSettings() {
		// A null singleton plus loading from empty preferences gives every test the default
		// settings.
		Global.global = null;
		Util.loadBasicData(context);
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Saves the current settings and creates the service; returns its handle. */
	View startHandle() {
		// The service's onCreate reloads settings from preferences, so changes made only to Global
		// would be replaced.
		Util.saveBasicData(context);
		Robolectric.buildService(GlobalTouchService.class).create();
		// The newest window belongs to this service. The handle is added after the optional ad, so
		// it is the last child.
		ViewGroup window = (ViewGroup) windows().get(windows().size() - 1);
		return window.getChildAt(window.getChildCount() - 1);
	}

	void touch(View handle, float toY) {
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down at y 5 and up at toY. A toY of 5 means no movement, a tap, while 200 px is well
		// beyond the 10 dp drag threshold.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, toY, 0));
	}

	@Test
	public void startAndStopOnTheSettingsScreenFollowTheService() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(activity).clearStartedServices();
		activity.findViewById(R.id.btStart).performClick();
		assertEquals(GlobalTouchService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llDes).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llType).getVisibility());

		activity.findViewById(R.id.btStop).performClick();
		assertEquals(GlobalTouchService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.GONE, activity.findViewById(R.id.llDes).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btStart).getVisibility());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(activity, GlobalTouchService.class);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// Pausing and resuming makes the activity check the running services again, and the faked
		// entry brings back the Stop button.
		controller.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btStop).getVisibility());
	}

	@Test
	public void handleShowsTheChosenSkinOrColoursAtTheChosenSize() {
		Global.getInstance().style = "S";
		Global.getInstance().skinTag = 2;
		Global.getInstance().iconSize = "S";
		View skin = startHandle();
		// Skin 2 shows this drawable as its image.
		assertEquals(R.drawable.btn_s_black_bar_layout, shadowOf(((ImageView) skin).getDrawable()).getCreatedFromResId());
		int small = skin.getLayoutParams().width;

		Global.getInstance().style = "C";
		Global.getInstance().iconSize = "L";
		View bar = startHandle();
		// Size L is wider than S. The bar shows colour A while unpressed and colour C while
		// pressed.
		assertTrue(bar.getLayoutParams().width > small);
		assertEquals(Global.getInstance().colorA, ((GradientDrawable) bar.getBackground().getCurrent()).getColor().getDefaultColor());
		bar.setPressed(true);
		assertEquals(Global.getInstance().colorC, ((GradientDrawable) bar.getBackground().getCurrent()).getColor().getDefaultColor());
	}

	@Test
	public void handleOpensTheAppOnATapOrADragAsChosen() {
		// The default handle option opens the app on a tap.
		touch(startHandle(), 5);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The flag is needed because the activity is started from a service, outside any task.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Global.getInstance().clickDrag = "1";
		View handle = startHandle();
		touch(handle, 5);
		// With option 1 a tap starts nothing; only the 200 px drag opens the app.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		touch(handle, 200);
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adPlaceholderShowsUntilAdsAreRemovedAndAsksForThePurchase() {
		ServiceController<GlobalTouchService> service = Robolectric.buildService(GlobalTouchService.class).create();
		// By default ads count as hidden, so the window holds only the handle.
		assertEquals(1, ((ViewGroup) windows().get(0)).getChildCount());
		service.destroy();
		// Destroying the service removes its window.
		assertTrue(windows().isEmpty());

		Util.saveAdHidden(context, false);
		Robolectric.buildService(GlobalTouchService.class).create();
		TextView ad = (TextView) ((ViewGroup) windows().get(0)).getChildAt(0);
		assertEquals("AD", ad.getText().toString());
		assertFalse(Global.getInstance().billing);
		// Clicking the ad sets the billing request and opens MainActivity, where the purchase is
		// started.
		ad.performClick();
		assertTrue(Global.getInstance().billing);
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
