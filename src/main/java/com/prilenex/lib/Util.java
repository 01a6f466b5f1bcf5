/*
 * Static helpers used across the app: point geometry, dp/pixel conversion, listing launchable
 * apps, PNG files in the app's private storage, SharedPreferences persistence, JSON array
 * handling, and process and service queries. Settings travel between the Global singleton and the
 * "color" preferences through loadBasicData and saveBasicData. A JSON array is stored as one
 * string under "jsonList" by saveData and read back by loadData. sortJsonArray and jsonRemove
 * build and return new JSONArrays.
 */
package com.prilenex.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Euclidean distance; for (0,0) and (3,4) it gives sqrt(9+16) = 5.
	 */
	public static double getDistance(PointF pt1, PointF pt2) {
		return Math.sqrt(Math.pow(Math.abs(pt2.x - pt1.x), 2) + Math.pow(Math.abs(pt2.y - pt1.y), 2));
	}

	/**
	 * Midpoint of the two points, e.g. (0,0) and (4,2) give (2,1).
	 */
	public static PointF getTwoPointCenter(PointF pt1, PointF pt2) {
		return new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
	}

	/**
	 * Mirrors pt2 through pt1, giving the point as far past pt1 as pt2 lies before it: pt1 (10,10)
	 * and pt2 (4,6) give (16,14).
	 */
	public static PointF make4Point(PointF pt1, PointF pt2) {
		return new PointF(pt1.x +(pt1.x-pt2.x),pt1.y +(pt1.y-pt2.y));
	}
	
	/**
	 * Divides by display density, so 30 px at density 1.5 is 20 dp; pxFromDp is the inverse.
	 */
	public static float dpFromPx(final Context context, final float px)
	{
	    return px / context.getResources().getDisplayMetrics().density;
	}
	public static float pxFromDp(final Context context, final float dp)
	{
	    return dp * context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Unlike pxFromDp this returns an int, adding 0.5 before the cast so positive values round to
	 * nearest: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.
	 */
	public static int getDppx(Context context,float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		float px = dp * scale + 0.5f;
		return (int) px;
	}
	
	public static List<ApplicationInfo> getAllInstalledApplications(Context context)
	{
	        // Asks the package manager for every installed application, then keeps only those that
	        // have a launch intent, so packages with no launcher entry are dropped; order follows
	        // the package manager's list.
	        final List<ApplicationInfo> mainApp = context.getPackageManager().getInstalledApplications(0);
	        final List<ApplicationInfo> launcherInstalledApp = new ArrayList<ApplicationInfo>();
	        for (int i = 0; i < mainApp.size(); i++)
	        {
	            if (context.getPackageManager().getLaunchIntentForPackage((mainApp.get(i)).packageName) != null)
	            {
	                launcherInstalledApp.add(mainApp.get(i));
	            }
	        }
	        return launcherInstalledApp;
	}
	
	/**
	 * Formats the current moment as a date with weekday and abbreviated month; no time of day is
	 * included because FORMAT_SHOW_TIME is not set.
	 */
	public static String getDate(Context context){
		int selectWeekday = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
		String finalDateTime  = DateUtils.formatDateTime(context, System.currentTimeMillis(), selectWeekday);
		return finalDateTime;
	}
	
	/**
	 * Converts the drawable to a bitmap and writes it as name.png in the app's private files
	 * directory, replacing any file of that name. Failures are only printed, so the caller is not
	 * told when nothing was saved. The quality 100 has no effect for PNG, which is lossless.
	 */
	public static void savePrivateImage(Context context,String name,Drawable saveData){
		DHLog.v("100","Drawable save: "+name+".png");
		Bitmap bitMap  = drawableToBitmap(saveData);

		FileOutputStream os = null;
		try {
			os = context.openFileOutput(name+".png", Context.MODE_PRIVATE);
			bitMap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Closes the stream whenever it was opened, even after a failed compress; the
			// completion log runs only if close succeeds.
			if (os != null) try {
				os.close();
				DHLog.v("100","저장완료");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Object loadPrivateFile(){
		return null;
	}
	
	/**
	 * Removes name.png from the directory savePrivateImage writes to; returns false when the file
	 * is absent or cannot be deleted.
	 */
	public static boolean deletePrivateImage(Context context,String name){
		File filesDir = context.getFilesDir();
		 File imageFile = new File(filesDir, name+".png");

		 boolean deleted = imageFile.delete();
		 return deleted;
	}
	
	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadPrivateImage(Context context,String name){
		Bitmap bm = BitmapFactory.decodeFile(context.getFilesDir()+"/"+name+".png");
		return bm;
	}
	
	/**
	 * A BitmapDrawable hands back its own bitmap rather than a copy; any other drawable is drawn
	 * onto a new ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
	    Bitmap bitmap;

	    if (drawable instanceof BitmapDrawable) {
	        bitmap = ((BitmapDrawable)drawable).getBitmap();
	    } else {
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        drawable.draw(canvas);
	    }

	    return bitmap;
	}

	/**
	 * Replaces the whole stored list with the array's string form; commit writes synchronously
	 * before returning.
	 */
	public static void saveData(Context context,JSONArray jsonList){
		SharedPreferences prefs = context.getSharedPreferences("jsonList",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("jsonList", jsonList.toString());
		ed.commit();
	}
	
	/**
	 * Copies each saved setting into Global, using the shown defaults for keys never saved; style
	 * defaults to "S" here although Global's field starts empty, and billing is neither loaded nor
	 * saved. Keys and the "color" file name must match saveBasicData.
	 */
	public static void loadBasicData(Context cont){
		SharedPreferences prefs = cont.getSharedPreferences("color",Context.MODE_PRIVATE);
		Global.getInstance().colorA = prefs.getInt("colorA",Color.argb(0xc8, 0x32, 0x3a, 0x47));
		Global.getInstance().colorB = prefs.getInt("colorB",Color.argb(0xff, 0x44, 0xcd, 0xb4));
		Global.getInstance().colorC = prefs.getInt("colorC",Color.argb(0xff, 0xff, 0xbb, 0x39));
		Global.getInstance().clickDrag = prefs.getString("clickDrag", "0");
		Global.getInstance().longClickMove = prefs.getInt("longClickMove",0);
		Global.getInstance().skinTag = prefs.getInt("skinTag", 0);
		Global.getInstance().style = prefs.getString("style", "S");
		Global.getInstance().iconSize = prefs.getString("iconSize", "M");
		Global.getInstance().showTutorial = prefs.getBoolean("showTutorial",true);
	}
	
	/**
	 * Writes every Global field that loadBasicData reads, under the same keys, in one synchronous
	 * commit.
	 */
	public static void saveBasicData(Context cont){
		SharedPreferences prefs = cont.getSharedPreferences("color",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("colorA", Global.getInstance().colorA);
		ed.putInt("colorB", Global.getInstance().colorB);
		ed.putInt("colorC",Global.getInstance().colorC);
		ed.putString("clickDrag", Global.getInstance().clickDrag);
		ed.putInt("longClickMove",Global.getInstance().longClickMove);
		ed.putInt("skinTag", Global.getInstance().skinTag);
		ed.putString("style", Global.getInstance().style);
		ed.putString("iconSize", Global.getInstance().iconSize);
		ed.putBoolean("showTutorial",Global.getInstance().showTutorial);
		ed.commit();
	}
	
	/**
	 * Reads the "remove_ad" flag from the "type" preferences; it stays true until saveAdHidden
	 * stores otherwise.
	 */
	public static boolean loadAdHidden(Context cont){
		SharedPreferences prefs = cont.getSharedPreferences("type",Context.MODE_PRIVATE);
		boolean remove_ad = prefs.getBoolean("remove_ad",true);

		return remove_ad;
	}

	public static void saveAdHidden(Context cont, boolean removeAD){
		SharedPreferences prefs = cont.getSharedPreferences("type",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("remove_ad", removeAD);
		ed.commit();
	}
	
	/**
	 * Uses exact string equality, so only a process named exactly pkg matches, not one with a
	 * ":suffix" process name.
	 */
	public static boolean isRunningProcess(Context cont,String pkg) {    
		boolean isRunning = false;   
		ActivityManager actMng = (ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE); 
		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();    
		Iterator<ActivityManager.RunningAppProcessInfo> itrProcess = list.iterator();   
		while (itrProcess.hasNext()) {   
			ActivityManager.RunningAppProcessInfo rap = itrProcess.next();  
			if (rap.processName.equals(pkg)) {  
				isRunning = true;  
				break;   
			}  
		}   
		return isRunning;   
	}
	
	// Kills every running process except this app's own.
	public static int allKillRunningApps(Context context){
		int killCount = 0;
		ActivityManager actMng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = actMng.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> appIter = appList.iterator();
        while(appIter.hasNext())
        {
            ActivityManager.RunningAppProcessInfo rap = appIter.next();
            
            // Each process other than this app's counts toward the returned total, whether or not
            // the kill calls take effect.
            if(!rap.processName.equals("com.prilenex.rightnow")) {
            	DHLog.v("100", "kill package:"+rap.processName);
            	killCount++;
                // The same process is targeted both by pid (killProcess, SIGNAL_KILL) and by
                // process name (killBackgroundProcesses, restartPackage).
                android.os.Process.killProcess(rap.pid);
                android.os.Process.sendSignal(rap.pid, android.os.Process.SIGNAL_KILL);
                actMng.killBackgroundProcesses(rap.processName);
                
                actMng.restartPackage(rap.processName);
            }
        }
        System.gc();
        return killCount;
	}
	
	/**
	 * Compares name with each running service's full class name, so name must be fully qualified;
	 * Integer.MAX_VALUE requests every running service without a limit.
	 */
	public static Boolean isServiceRunning(Context context,String name) {
		Boolean bRet = false;
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (name.equals(service.service.getClassName())) {
	            bRet = true;
	            break;
	        }
	    }
	    
	    return bRet;
	}
	
	/**
	 * Returns null both when nothing was saved and when the stored string does not parse as a JSON
	 * array, so callers must handle null.
	 */
	public static JSONArray loadData(Context context){
		SharedPreferences prefs = context.getSharedPreferences("jsonList",Context.MODE_PRIVATE);
		String data = prefs.getString("jsonList", null);
		JSONArray jsonList = null;
		if(data!=null){
			try {
				jsonList = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonList;
	}
	
	/**
	 * Entries that are not JSON objects are skipped with a printed trace, so the result can be
	 * shorter than the input.
	 */
	public static JSONArray sortJsonArray(JSONArray array) {     
		List<JSONObject> jsons = new ArrayList<JSONObject>();     
		for (int i = 0; i < array.length(); i++) {         
			try {
				jsons.add(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}     
		}     
		// Descending order of "click"
		Collections.sort(jsons, new Comparator<JSONObject>() {         
			@Override         
			public int compare(JSONObject lhs, JSONObject rhs) {             
				// Higher click counts come first, and equal counts compare as 0; Collections.sort
				// is stable, so ties keep their order, e.g. clicks 3, 7, 3 become 7, 3, 3. An
				// entry without an int "click" compares as equal to anything.
				int result = 0;
				try {
					if(lhs.getInt("click")>rhs.getInt("click")){
						result = -1;
					}else if(lhs.getInt("click")<rhs.getInt("click")){
						result = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				return result;         
			}     
		});     
		JSONArray sortedJsonArray = new JSONArray(jsons);     
		return sortedJsonArray; 
	}
	
	/**
	 * idx counts positions after asList has dropped non-object entries, so it matches the input
	 * index only when every entry is an object; an idx outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public static JSONArray jsonRemove(int idx,JSONArray from) {
		List<JSONObject> objs = asList(from);
		objs.remove(idx);
		JSONArray ja = new JSONArray();
		for (JSONObject obj : objs) {
		    ja.put(obj);
		}
		return ja;
	}
	
	/**
	 * optJSONObject yields null for entries that are not objects, and those are left out of the
	 * returned list.
	 */
	public static List<JSONObject> asList(JSONArray ja) {
	        final int len = ja.length();
	        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
	        for (int i = 0; i < len; i++) {
	                final JSONObject obj = ja.optJSONObject(i);
	                if (obj != null) {
	                        result.add(obj);
	                }
	        }
	        return result;
	}
}
