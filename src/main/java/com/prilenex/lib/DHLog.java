/*
 * Forwards verbose log messages to the Android log only while bVisible is set.
 */
package com.prilenex.lib;

import android.util.Log;

public class DHLog {
	static boolean bVisible = true;
	public static void v(String str1,String str2){
		if(bVisible){
			Log.v(str1, str2);
		}
	}
}
