/*
 * Tests the settings screen. The saved skin, size, style, handle option and colour are shown on
 * start and saved on each pick, and the first start opens the tutorial. The colour dialog saves
 * only on OK, and the remove-ad purchase flow is checked. Global is cleared before each test and
 * activities are built fresh, so each check reads back from saved preferences through Util.
 */
package com.prilenex.rightnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.prilenex.lib.Global;
import com.prilenex.lib.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The background a highlighted option has, as the tests below expect; unselected options are
	 * black.
	 */
	static final int CHOSEN = Color.argb(0, 0, 0, 0);
	MainActivity activity;

	@Before
	public void resetSettings() {
		Global.global = null;
	}

	MainActivity start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		return activity;
	}

	int background(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startShowsSavedSettingsAndOpensTutorialOnlyOnFirstStart() {
		// With nothing saved, showTutorial starts true, so the first start opens HelpActivity.
		assertEquals(HelpActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());

		Global.getInstance().skinTag = 2;
		Global.getInstance().iconSize = "S";
		Global.getInstance().showTutorial = false;
		Util.saveBasicData(activity);
		// Clearing Global makes the next start read the values just saved.
		Global.global = null;
		start();
		assertNull(shadowOf(activity).getNextStartedActivity());
		ViewGroup skins = activity.findViewById(R.id.llScrollType);
		// Saved skin 2 is the only one marked, and saved size S is the highlighted size.
		assertEquals(View.VISIBLE, skins.getChildAt(2).findViewById(R.id.ivSelect).getVisibility());
		assertEquals(View.GONE, skins.getChildAt(0).findViewById(R.id.ivSelect).getVisibility());
		assertEquals(CHOSEN, background(R.id.llIconSizeS));
		assertEquals(Color.BLACK, background(R.id.llIconSizeM));
	}

	@Test
	public void pickSkinMarksItAloneAndSavesIt() {
		ViewGroup skins = start().findViewById(R.id.llScrollType);
		assertEquals(4, skins.getChildCount());
		skins.getChildAt(2).performClick();
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, skins.getChildAt(i).findViewById(R.id.ivSelect).getVisibility());
		}
		Util.loadBasicData(activity);
		assertEquals(2, Global.getInstance().skinTag);

		// A saved skin out of range starts as the first one.
		Global.getInstance().skinTag = 4;
		Util.saveBasicData(activity);
		skins = start().findViewById(R.id.llScrollType);
		// The reset is also written back into Global during start.
		assertEquals(0, Global.getInstance().skinTag);
		assertEquals(View.VISIBLE, skins.getChildAt(0).findViewById(R.id.ivSelect).getVisibility());
	}

	@Test
	public void pickStyleShowsItsPanelAndSavesIt() {
		start();
		click(R.id.llStyleCustom);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llColorContent).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llTypeContent).getVisibility());
		assertEquals(CHOSEN, background(R.id.llStyleCustom));
		assertEquals(Color.BLACK, background(R.id.llStyleSkin));
		Util.loadBasicData(activity);
		// Custom is saved as a style other than S, which the service draws as the coloured bar.
		assertFalse(Global.getInstance().style.equals("S"));

		click(R.id.llStyleSkin);
		assertEquals(View.GONE, activity.findViewById(R.id.llColorContent).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llTypeContent).getVisibility());
		assertEquals(CHOSEN, background(R.id.llStyleSkin));
		Util.loadBasicData(activity);
		assertEquals("S", Global.getInstance().style);
	}

	/**
	 * Clicks each option in turn. Only the clicked one may be highlighted, and its view tag must
	 * match the value that comes back from the saved settings.
	 */
	void assertEachPickIsHighlightedAloneAndSaved(int[] picks, Supplier<String> saved) {
		start();
		for (int picked : picks) {
			click(picked);
			for (int pick : picks) {
				assertEquals(pick == picked ? CHOSEN : Color.BLACK, background(pick));
			}
			Util.loadBasicData(activity);
			assertEquals(activity.findViewById(picked).getTag(), saved.get());
		}
	}

	@Test
	public void pickIconSize() {
		assertEachPickIsHighlightedAloneAndSaved(new int[] { R.id.llIconSizeS, R.id.llIconSizeL, R.id.llIconSizeM },
				() -> Global.getInstance().iconSize);
	}

	@Test
	public void pickHandleOption() {
		assertEachPickIsHighlightedAloneAndSaved(new int[] { R.id.llHandleOption1, R.id.llHandleOption0 },
				() -> Global.getInstance().clickDrag);
	}

	@Test
	public void colourDialogOkSavesAndRepaintsCancelChangesNothing() {
		start();
		click(R.id.llStyleCustom);
		int colorB = Global.getInstance().colorB;
		click(R.id.llColorB);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's third child is the red slider; it starts at the red part of colorB.
		SeekBar red = (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2);
		assertEquals(Color.red(colorB), red.getProgress());
		red.setProgress(0x12);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only red changes; alpha, green and blue keep the values from colorB.
		int picked = Color.argb(Color.alpha(colorB), 0x12, Color.green(colorB), Color.blue(colorB));
		Util.loadBasicData(activity);
		assertEquals(picked, Global.getInstance().colorB);
		assertEquals(picked, background(R.id.llColorB));
		assertEquals(picked, background(R.id.llPreviewColorB));

		click(R.id.llColorB);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2)).setProgress(0x34);
		// Cancel after moving the slider leaves the saved colour and the swatch as they were.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Util.loadBasicData(activity);
		assertEquals(picked, Global.getInstance().colorB);
		assertEquals(picked, background(R.id.llColorB));
	}

	@Test
	public void removeAdAsksForPurchaseOnlyOnceBillingIsInitialized() {
		// Billing's start-up task is held back so the state before initialization can be seen.
		List<Runnable> billingTasks = new ArrayList<>();
		// Tasks go into the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(billingTasks::add);
		Util.saveAdHidden(RuntimeEnvironment.getApplication(), false);
		Global.getInstance().billing = true;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		click(R.id.btRemoveAd);
		// Before billing is initialized, the click leaves the request pending.
		assertTrue(Global.getInstance().billing);

		billingTasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the start-up task has run, the pending request is taken and cleared.
		assertFalse(Global.getInstance().billing);

		Global.getInstance().billing = true;
		controller.pause().resume();
		// Resuming also takes a pending request once billing is ready.
		assertFalse(Global.getInstance().billing);

		Global.getInstance().billing = true;
		click(R.id.btRemoveAd);
		assertFalse(Global.getInstance().billing);
		// No purchase completes in the test, so ads stay shown.
		assertFalse(Util.loadAdHidden(activity));
	}

	@Test
	public void purchasedRemoveAdSavesTheFlagAndRestartsTheService() throws Exception {
		Util.saveAdHidden(start(), false);
		shadowOf(activity).clearStartedServices();
		// bp and its eventHandler are private, so reflection reaches the handler to report a
		// purchase the way the billing library would.
		Field bp = MainActivity.class.getDeclaredField("bp");
		bp.setAccessible(true);
		Field handler = BillingProcessor.class.getDeclaredField("eventHandler");
		handler.setAccessible(true);
		((BillingProcessor.IBillingHandler) handler.get(bp.get(activity))).onProductPurchased("remove_ad", null);
		assertTrue(Util.loadAdHidden(activity));
		Intent service = new Intent(activity, GlobalTouchService.class);
		// The service is stopped and started again, so its overlay is rebuilt without the ad.
		assertTrue(service.filterEquals(shadowOf(activity).getNextStoppedService()));
		assertTrue(service.filterEquals(shadowOf(activity).getNextStartedService()));
	}
}
