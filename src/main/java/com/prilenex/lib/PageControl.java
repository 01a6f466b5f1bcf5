/*
 * Builds a horizontal row of page-indicator images and highlights one of them. The size-taking
 * constructor calls init, which creates one ImageView per page and adds each both to alPage and to
 * the LinearLayout that getLayout returns. setCurrent then swaps drawables by index.
 */
package com.prilenex.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilenex.rightnow.R;

import java.util.ArrayList;

public class PageControl {
	ArrayList<ImageView> alPage;
	LinearLayout llLayout;
	int size=0;
	/**
	 * Leaves size at zero and creates no views, so getLayout returns null until init runs.
	 */
	public PageControl(Context cont){
		
	}
	
	public PageControl(Context cont,int size){
		this.size=size;
		init(cont);
	}
	
	public void init(Context cont){
		alPage = new ArrayList<ImageView>();
		llLayout = new LinearLayout(cont);
		llLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		llLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		
		for(int i=0;i<size;i++){
			ImageView ivPage = new ImageView(cont);
			ivPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			ivPage.setPadding(20, 0, 20, 0);
			ivPage.setImageResource(R.drawable.tutorial_paging);
			ivPage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			alPage.add(ivPage);
			
			llLayout.addView(ivPage);
		}
		
	}
	/**
	 * Shows the selected drawable at idx and the plain one everywhere else; an idx outside
	 * 0..size-1 leaves every indicator plain.
	 */
	public void setCurrent(int idx){
		for(int i=0;i<size;i++){
			ImageView ivPage = alPage.get(i);
			if(i==idx){
				ivPage.setImageResource(R.drawable.tutorial_paging_s);
			}else{
				ivPage.setImageResource(R.drawable.tutorial_paging);
			}
		}
	}
	
	public LinearLayout getLayout(){
		return llLayout;
	}
}
