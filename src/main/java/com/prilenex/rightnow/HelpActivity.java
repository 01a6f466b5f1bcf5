/*
 * Runs a paged tutorial. onCreate loads the title and description string arrays, inflates one
 * help_screen page per title into a HorizontalPager, and adds a PageControl sized to the same
 * count. Swipes and button presses both end in onScreenSwitched, which stores the page index and
 * lets updateButton choose the visible buttons. Closing with the checkbox ticked clears Global
 * showTutorial and saves it through Util.saveBasicData.
 */
package com.prilenex.rightnow;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.lib.Global;
import com.prilenex.lib.HorizontalPager;
import com.prilenex.lib.HorizontalPager.OnScreenSwitchListener;
import com.prilenex.lib.PageControl;
import com.prilenex.lib.Util;

public class HelpActivity extends Activity{

	HorizontalPager mPager;
	Button btPrevious;
	Button btNext;
	Button btClose;
	Button btXClose;
	PageControl pageControl;
	CheckBox cbTextVisible;
	LinearLayout llTextVisible;
	TextView tvTextVisible;
	
	String[] arrayTitle;
	String[] arrayDes;
	/**
	 * Index of the page on screen; the switch listener writes it and buttonPressed steps it.
	 */
	int currentScreen = 0;
	
	/**
	 * Page images in order; initScreen reads it by title position, so it needs at least as many
	 * entries as tuto_title.
	 */
	private final int[] mScreenArray = { R.drawable.tuto_0, R.drawable.tuto_1,R.drawable.tuto_2,R.drawable.tuto_3,R.drawable.tuto_4, R.drawable.tuto_5, R.drawable.tuto_6};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		mPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
		mPager.setOnScreenSwitchListener(onScreenSwitchListener);
		
		btPrevious = (Button)findViewById(R.id.btPrevious);
		btNext = (Button)findViewById(R.id.btNext);
		btClose = (Button)findViewById(R.id.btClose);
		btXClose = (Button)findViewById(R.id.btXClose);
		llTextVisible = (LinearLayout)findViewById(R.id.llTextVisible);
		cbTextVisible = (CheckBox)findViewById(R.id.cb_nextvisible);
		tvTextVisible = (TextView)findViewById(R.id.tvTextVisible);
		
		// initArray must run first, since initScreen and initPageControl both size themselves from
		// arrayTitle.length.
		initArray();
		initScreen();
		initPageControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	public void initArray()
	{
		arrayTitle = getResources().getStringArray(R.array.tuto_title);
		arrayDes = getResources().getStringArray(R.array.tuto_des);
	}
	
	public void initPageControl()
	{
		LinearLayout llPageControl = (LinearLayout)findViewById(R.id.llPageControl);
		pageControl = new PageControl(this, arrayTitle.length);
		LinearLayout llControl = pageControl.getLayout();
		llPageControl.addView(llControl);
		pageControl.setCurrent(0);
	}

	public void initScreen()
	{
		// arrayDes and mScreenArray are read at the same index i, so each needs at least
		// arrayTitle.length entries or this loop throws ArrayIndexOutOfBoundsException.
		for(int i=0; i< arrayTitle.length; i++ )
		{	
			FrameLayout llForm = (FrameLayout) View.inflate(this, R.layout.help_screen, null);
			
			ImageView ivImage = (ImageView)llForm.findViewById(R.id.ivImage);	
			ivImage.setImageResource(mScreenArray[i]);
		
			TextView tvTitle = (TextView)llForm.findViewById(R.id.tvTitle);
			tvTitle.setText(arrayTitle[i]);
		
			TextView tvDes = (TextView)llForm.findViewById(R.id.tvDes);
			tvDes.setText(arrayDes[i]);
		
			mPager.addView(llForm);
		}
	}
	
	/**
	 * Shows one of three button sets. On the first page: next, X-close and the checkbox row. On
	 * the last page: previous and close. On any page between: previous, next and X-close. With 7
	 * titles, screen 6 is the last. With one title, screen 0 takes the first-page branch.
	 */
	public void updateButton()
	{
		if(currentScreen == 0){	// first 
			Log.v("100","currentScreen 0 : " + currentScreen);
			llTextVisible.setVisibility(View.VISIBLE);
			btNext.setVisibility(View.VISIBLE);
			btPrevious.setVisibility(View.GONE);
			btClose.setVisibility(View.GONE);
			btXClose.setVisibility(View.VISIBLE);
		}else if(currentScreen == arrayTitle.length - 1){	//max
			Log.v("100","currentScreen max : " + currentScreen);
			btPrevious.setVisibility(View.VISIBLE);
			btClose.setVisibility(View.VISIBLE);
			llTextVisible.setVisibility(View.GONE);
			btNext.setVisibility(View.GONE);
			btXClose.setVisibility(View.GONE);
		}else{
			Log.v("100","currentScreen other : " + currentScreen);
			btPrevious.setVisibility(View.VISIBLE);
			btNext.setVisibility(View.VISIBLE);
			llTextVisible.setVisibility(View.GONE);
			btClose.setVisibility(View.GONE);
			btXClose.setVisibility(View.VISIBLE);
		}
		pageControl.setCurrent(currentScreen);
	}
	
	public void buttonPressed(View v)
	{
		// The view tag must be an integer string. Tag 0 closes, 1 steps forward and 2 steps back;
		// any other number re-selects the current page.
		int tag = Integer.parseInt(v.getTag().toString());
		if(tag == 0){// close
			// The tutorial is turned off for later launches only when the box is ticked.
			if(cbTextVisible.isChecked()){
				Global.getInstance().showTutorial = false;
				Util.saveBasicData(this);
			}
			finish();
		}
		else
		{
			if(tag == 1)
			{ //next
				currentScreen ++;
			}else if(tag == 2){ 	//previous
				currentScreen --;
			}
			mPager.setCurrentScreen(currentScreen, true);
		}
	}
	
//=============================================================================================
// OnScreenSwitchListener Listener
//=============================================================================================	
	private final OnScreenSwitchListener onScreenSwitchListener = new OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			currentScreen = screen;
			updateButton();
		}
	};
//=============================================================================================
}
