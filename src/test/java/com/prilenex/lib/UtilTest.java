/*
 * Exercises the helpers of Util under Robolectric with native graphics, so bitmaps hold real
 * pixels. The tests cover point geometry, dp and px conversion, listing launchable apps, private
 * image files, the saved JSON list, process and service lookups, and the saved settings and ad
 * flag. Each test builds its state through Robolectric shadows or Util itself and reads it back
 * through Util.
 */
package com.prilenex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void geometry() {
		// The second point is reflected through the first: 2*5 - 3 = 7 and 2*5 - 1 = 9.
		PointF reflected = Util.make4Point(new PointF(5, 5), new PointF(3, 1));
		assertEquals(new PointF(7, 9), reflected);
		// Sides of 3 and 4 give a distance of 5.
		assertEquals(5.0, Util.getDistance(new PointF(1, 1), new PointF(4, 5)), 1e-9);
		assertEquals(new PointF(2, 3), Util.getTwoPointCenter(new PointF(0, 0), new PointF(4, 6)));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpAndPxAtDensityOneAndAHalf() {
		// At hdpi the density is 1.5. So 2 dp is 3 px, 3 px is 2 dp, and 3 dp is 4.5 px, which
		// getDppx returns as the int 5.
		assertEquals(3f, Util.pxFromDp(context, 2), 1e-6);
		assertEquals(2f, Util.dpFromPx(context, 3), 1e-6);
		assertEquals(5, Util.getDppx(context, 3));
	}

	@Test
	public void installedApplicationsAreOnlyTheLaunchableOnes() {
		for (String name : new String[] { "com.example.launchable", "com.example.plain" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			shadowOf(context.getPackageManager()).installPackage(info);
		}
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launchable";
		launcher.activityInfo.name = "com.example.launchable.Main";
		// Only the first package gets a launcher activity, so it alone should be listed.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.launchable"), launcher);
		List<String> names = new ArrayList<String>();
		for (ApplicationInfo app : Util.getAllInstalledApplications(context)) {
			names.add(app.packageName);
		}
		assertTrue(names.contains("com.example.launchable"));
		assertFalse(names.contains("com.example.plain"));
	}

	@Test
	public void dateNamesToday() {
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		assertTrue(Util.getDate(context).contains(today));
	}

	@Test
	public void privateImagesRoundTripAndDrawablesBecomeBitmaps() {
		Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Util.savePrivateImage(context, "pic", new BitmapDrawable(context.getResources(), picture));
		Bitmap loaded = Util.loadPrivateImage(context, "pic");
		assertEquals(3, loaded.getWidth());
		assertEquals(Color.BLUE, loaded.getPixel(2, 1));
		assertTrue(Util.deletePrivateImage(context, "pic"));
		assertNull(Util.loadPrivateImage(context, "pic"));
		// A directory named taken.png is made in the files folder before "taken" is saved; the
		// test passes as long as that save returns without throwing.
		assertTrue(new File(context.getFilesDir(), "taken.png").mkdirs());
		Util.savePrivateImage(context, "taken", new BitmapDrawable(context.getResources(), picture));

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.RED);
		shape.setSize(4, 6);
		// The bitmap takes the drawable's 4 by 6 size, and the fill reaches its last pixel at (3,
		// 5).
		Bitmap drawn = Util.drawableToBitmap(shape);
		assertEquals(6, drawn.getHeight());
		assertEquals(Color.RED, drawn.getPixel(3, 5));
	}

	@Test
	public void jsonListSavesSortsAndRemoves() throws Exception {
		// Nothing is saved yet in a fresh test, so the list loads as null.
		assertNull(Util.loadData(context));
		JSONArray list = new JSONArray("[{\"click\":1},5,{\"click\":3},{\"click\":2}]");
		Util.saveData(context, list);
		assertEquals(list.toString(), Util.loadData(context).toString());
		// Saved text that is not valid JSON also loads as null rather than throwing.
		context.getSharedPreferences("jsonList", Context.MODE_PRIVATE).edit().putString("jsonList", "[{").commit();
		assertNull(Util.loadData(context));

		// Objects are ordered by click, highest first, and the bare number 5 is dropped. The input
		// list keeps its own order, which the next check relies on.
		assertEquals("[{\"click\":3},{\"click\":2},{\"click\":1}]", Util.sortJsonArray(list).toString());
		// The index counts objects only: 1 is {"click":3}, not the number 5.
		assertEquals("[{\"click\":1},{\"click\":2}]", Util.jsonRemove(1, list).toString());
	}

	@Test
	public void processesAndServices() {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Pids above Linux's highest, so that no real process is signalled.
		for (String name : Arrays.asList("com.prilenex.rightnow", "com.example.other", "com.example.other:remote")) {
			processes.add(new ActivityManager.RunningAppProcessInfo(name, 5000000 + processes.size(), null));
		}
		shadowOf(manager).setProcesses(processes);
		assertTrue(Util.isRunningProcess(context, "com.example.other"));
		// Names must match whole; a prefix of a running process name does not count.
		assertFalse(Util.isRunningProcess(context, "com.example"));
		// Two of the three listed processes are counted.
		assertEquals(2, Util.allKillRunningApps(context));

		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.example.other", "com.example.other.Sync");
		shadowOf(manager).setServices(Collections.singletonList(service));
		assertTrue(Util.isServiceRunning(context, "com.example.other.Sync"));
		// Services are matched by class name, so the package name alone does not match.
		assertFalse(Util.isServiceRunning(context, "com.example.other"));
	}

	@Test
	public void settingsAndAdHiddenPreferences() {
		// Clearing the singleton makes getInstance build a fresh Global, so the values below can
		// only come back through saveBasicData and loadBasicData.
		Global.global = null;
		Global.getInstance().colorB = Color.CYAN;
		Global.getInstance().clickDrag = "1";
		Global.getInstance().longClickMove = 7;
		Global.getInstance().skinTag = 3;
		Global.getInstance().style = "C";
		Global.getInstance().iconSize = "L";
		Global.getInstance().showTutorial = false;
		Util.saveBasicData(context);
		Global.global = null;
		Util.loadBasicData(context);
		Global loaded = Global.getInstance();
		assertEquals(Color.CYAN, loaded.colorB);
		assertEquals(Arrays.asList("1", 7, 3, "C", "L", false),
				Arrays.asList(loaded.clickDrag, loaded.longClickMove, loaded.skinTag, loaded.style, loaded.iconSize, loaded.showTutorial));

		// With nothing saved, ads count as hidden.
		assertTrue(Util.loadAdHidden(context));
		Util.saveAdHidden(context, false);
		assertFalse(Util.loadAdHidden(context));
	}
}
