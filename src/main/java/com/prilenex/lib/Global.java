/*
 * Holds app-wide settings in one lazily created shared instance, which Util.loadBasicData fills
 * from preferences and Util.saveBasicData writes back.
 */
package com.prilenex.lib;

public class Global {
	public static Global global = null;
	public int colorA;
	public int colorB;
	public int colorC;
	
	public boolean billing=false;
	
	public String clickDrag = "0";
	public int longClickMove = 0;
	
	public int skinTag = 0;
	public String style = "";

	public String iconSize = "M";
	public boolean showTutorial = true;
	
	public static Global getInstance(){
		if(global==null){
			global = new Global();
		}
		return global;
	}
}
