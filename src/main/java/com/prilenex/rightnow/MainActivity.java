/*
 * Settings screen for the GlobalTouchService overlay. It loads saved settings into Global, builds
 * a row of skin choices, and lets the user pick a style, skin, three colours, icon size and handle
 * option. Each choice is stored in Global and saved with Util.saveBasicData before its views are
 * restyled. The start and stop buttons run or halt the service, and onResume checks whether it is
 * running to swap the skin chooser for the description. A BillingProcessor sells remove_ad. A
 * request pending in Global.billing is bought once billing is ready, and a purchase saves the
 * ad-hidden flag and restarts the service.
 */
package com.prilenex.rightnow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.prilenex.lib.DHLog;
import com.prilenex.lib.Global;
import com.prilenex.lib.Util;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends Activity {

	private static final String LOG_TAG = "100";
	Intent globalService;
	Button btStart;
	Button btStop;
	
	LinearLayout llDes;
	LinearLayout llType;
	
	//skinTag 
	ArrayList<ImageView> alTypeSelect;
	/**
	 * Skin drawables in selection order; a skin's index here is both its stored skinTag and the
	 * tag of its cell.
	 */
	static int[] imageData = {R.drawable.btn_dot_bar_layout, R.drawable.btn_black_bar_layout, R.drawable.btn_s_black_bar_layout, R.drawable.btn_blue_bar_layout};
	LinearLayout llScrollType;
	
	/**
	 * The colour slot the open picker edits: "A", "B", or any other value for C.
	 */
	String selectColorTag;
	
	// The billing key & product ID.
	private static final String LICENSE_KEY = "YOUR_BILLING_LICENSE_KEY";
	private static final String PRODUCT_ID = "remove_ad";
	private BillingProcessor bp;
	/**
	 * Set by onBillingInitialized; until then buyRemoveAd returns without purchasing.
	 */
	private boolean readyToPurchase = false;
	
	ArrayList<RadioButton> alRadioType;
	ArrayList<RadioButton> alRadio;
	
	ArrayList<RadioButton> alRadioClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		DHLog.v(LOG_TAG, "onCreate");
		
		globalService= new Intent(this,GlobalTouchService.class);
		llDes = (LinearLayout)findViewById(R.id.llDes);
		llType = (LinearLayout)findViewById(R.id.llType);
		btStart = (Button)findViewById(R.id.btStart);
		btStop =  (Button)findViewById(R.id.btStop);
		
		// Saved settings must be loaded before initType and setSelectType read skinTag, and before
		// the update calls below read colours, style, size and handle option.
		Util.loadBasicData(this);

		initType();
		// Runs after initType, because setSelectType indexes alTypeSelect, which initType fills.
		setSelectType(Global.getInstance().skinTag);
	
		initBilling();

		updateColor();
		showHelpActivity();
		changeStyle();
		changeIconSize();
		changeHandleOption();	
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		DHLog.v(LOG_TAG,"onResume");
		// Checks by class name whether the service is running, so the buttons reflect a service
		// started or stopped elsewhere.
		updateServiceState(Util.isServiceRunning(this,"com.prilenex.rightnow.GlobalTouchService"));
		// A pending purchase is retried on each resume. If billing is not ready yet, buyRemoveAd
		// leaves the flag set so that onBillingInitialized picks it up.
		if(Global.getInstance().billing){
			buyRemoveAd();
		}
	}

	@Override
	protected void onDestroy() {
	    if (bp != null) 
	    	bp.release();
	    super.onDestroy();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results go to the BillingProcessor first; only results it does not handle reach
		// the superclass.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showHelpActivity()
	{
		if(Global.getInstance().showTutorial){
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		}	
	}
	
	public void initBilling()
	{
		bp = new BillingProcessor(this, LICENSE_KEY ,new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {
				showToast("onProductPurchased: " + productId);
				if(productId.equals("remove_ad"))
				{
					showToast("결제완료!!");
					//Save remove Ad
					Util.saveAdHidden(MainActivity.this,true);
					// Stopping then starting restarts GlobalTouchService once the ad-hidden flag
					// is saved.
					stopService(globalService);
					startService(globalService);
				}
			}
			@Override
			public void onBillingError(int errorCode, Throwable error) {
				showToast("onBillingError: " + Integer.toString(errorCode));
			}
			@Override
			public void onBillingInitialized() {
				showToast("onBillingInitialized");
				readyToPurchase = true;
				if(Global.getInstance().billing)
				{
					buyRemoveAd();
				}
			}
			@Override
			public void onPurchaseHistoryRestored() {
				showToast("onPurchaseHistoryRestored");
				// Each owned product writes the flag: true for remove_ad, false for any other. The
				// last product listed therefore decides the saved value, and when nothing is owned
				// nothing is written.
				for(String sku : bp.listOwnedProducts())
				{
					Log.d(LOG_TAG, "Owned Managed Product: " + sku);
					if(sku.equals("remove_ad")){
						Util.saveAdHidden(MainActivity.this, true);
					}else{
						Util.saveAdHidden(MainActivity.this, false);
					}
				}
				for (String sku : bp.listOwnedSubscriptions())
				{
					Log.d(LOG_TAG, "Owned Subscription: " + sku);
				}
			}
		});
	}
	
	private void showToast(String message) {
	}
	
	public void buyRemoveAd(){
		// Returns before touching Global.billing, so a request made before initialization stays
		// pending.
		if (!readyToPurchase) {
			showToast("Billing not initialized.");
			return;
		}
		bp.purchase(this, PRODUCT_ID);
		// Cleared after the purchase flow is launched, so onResume and onBillingInitialized do not
		// start it again.
		Global.getInstance().billing = false;
	}
	
	
	
	public void initType()
	{
		llScrollType = (LinearLayout)findViewById(R.id.llScrollType);
		alTypeSelect = new ArrayList<ImageView>();
		for(int i=0;i<imageData.length;i++ )
		{
			FrameLayout layout = (FrameLayout) View.inflate(this, R.layout.cell_type, null);
			// The tag is the cell's index in imageData; the click handler parses it back.
			layout.setTag(""+i);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = Integer.parseInt(v.getTag().toString());
					setSelectType(tag); 
				}
			});

			//Skin Type
			ImageView ivType = (ImageView)layout.findViewById(R.id.ivType);
			ivType.setImageResource(imageData[i]);
			
			ImageView ivSelect = (ImageView)layout.findViewById(R.id.ivSelect);
			alTypeSelect.add(ivSelect);
			
			llScrollType.addView(layout);	
		}
	}
	
	public void setSelectType(int tag)
	{
		// Out-of-range saved values fall back to the first skin; with four skins, a skinTag of 5
		// becomes 0.
		if(tag >= imageData.length)
			tag = 0;
		Global.getInstance().skinTag = tag;
		// Saves on every call, including the first one from onCreate.
		Util.saveBasicData(this); 
		
		// Hides every selection marker, then shows only the chosen one.
		for( ImageView view : alTypeSelect )
		{
			view.setVisibility(View.GONE);
		}
		alTypeSelect.get(tag).setVisibility(View.VISIBLE);
		
	}	

	public void buttonPressed(View v)
	{
		// Tag 0 starts the service; every other tag stops it.
		int tag = Integer.parseInt(v.getTag().toString());
		if(tag == 0){	// start service
			startService(globalService);
			updateServiceState(true);
		}else{
			stopService(globalService);
			updateServiceState(false);
		}
	}
	
	public void updateServiceState(boolean serviceStart)
	{
		// While the service runs, the description and stop button show and the skin chooser is
		// hidden; when stopped, the reverse.
		if(serviceStart){
			llDes.setVisibility(View.VISIBLE);
			llType.setVisibility(View.GONE);
			btStart.setVisibility(View.GONE);
			btStop.setVisibility(View.VISIBLE);
		}else{
			llDes.setVisibility(View.GONE);
			llType.setVisibility(View.VISIBLE);
			btStart.setVisibility(View.VISIBLE);
			btStop.setVisibility(View.GONE);
		}
	}

	public void removeAd(View v)
	{
		buyRemoveAd();
	}
	
	public void colorSelect(View v)
	{
		DHLog.v(LOG_TAG, "colorSelect tag :" + v.getTag().toString());
		selectColorTag = v.getTag().toString();
		openDialog(true);
	}
//==============================================================================================================================
//Color Picker
//==============================================================================================================================	
	void openDialog(boolean supportsAlpha) {
	    // Reads the current colour of the slot named by selectColorTag so that the picker opens on
	    // it.
	    int color;
		if(selectColorTag.equals("A")){
			color = Global.getInstance().colorA; 
		}else if(selectColorTag.equals("B")){
			color = Global.getInstance().colorB;
		}else{
			color = Global.getInstance().colorC;
		}
	    
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// Writes to the slot chosen in openDialog, then saves and repaints the preview and
				// button swatches.
				if(selectColorTag.equals("A")){
					Global.getInstance().colorA = color;
				}else if(selectColorTag.equals("B")){
					Global.getInstance().colorB = color;
				}else{
					Global.getInstance().colorC = color;
				}
				Util.saveBasicData(MainActivity.this);
				updateColor();
			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		});
	    dialog.show();
	}
	
	/**
	 * Paints each of the three stored colours on its preview strip and on its picker button.
	 */
	public void updateColor()
	{
		//Preview
		LinearLayout llPreviewColorA = (LinearLayout)findViewById(R.id.llPreviewColorA);
		LinearLayout llPreviewColorB = (LinearLayout)findViewById(R.id.llPreviewColorB);
		LinearLayout llPreviewColorC = (LinearLayout)findViewById(R.id.llPreviewColorC);
		
		//Button background
		LinearLayout llColorA = (LinearLayout)findViewById(R.id.llColorA);
		LinearLayout llColorB = (LinearLayout)findViewById(R.id.llColorB);
		LinearLayout llColorC = (LinearLayout)findViewById(R.id.llColorC);
		
		//Set color
		llPreviewColorA.setBackgroundColor(Global.getInstance().colorA);
		llPreviewColorB.setBackgroundColor(Global.getInstance().colorB);
		llPreviewColorC.setBackgroundColor(Global.getInstance().colorC);
		
		llColorA.setBackgroundColor(Global.getInstance().colorA);
		llColorB.setBackgroundColor(Global.getInstance().colorB);
		llColorC.setBackgroundColor(Global.getInstance().colorC);
	}
	
//=======================================================================================
//HandleOption button	
//=======================================================================================
	public void handleOptionButtonPressed(View v)
	{
		// The tag is stored as it is; changeHandleOption treats "0" as option 0 and any other
		// value as option 1.
		Global.getInstance().clickDrag = v.getTag().toString();
		Util.saveBasicData(this);
		changeHandleOption();
	}
	
	public void styleButtonPressed(View v)
	{
		Global.getInstance().style = v.getTag().toString();
		Util.saveBasicData(this);
		changeStyle();
	}
	
	public void iconSizeButtonPressed(View v)
	{
		Global.getInstance().iconSize = v.getTag().toString();
		Util.saveBasicData(this);
		changeIconSize();
	}
	
	public void changeHandleOption()
	{
		LinearLayout llHandleOption0 = (LinearLayout)findViewById(R.id.llHandleOption0); 
		LinearLayout llHandleOption1 = (LinearLayout)findViewById(R.id.llHandleOption1);
		// The selected option gets a transparent background and the other gets black, the same
		// marking used by changeIconSize and changeStyle.
		if(Global.getInstance().clickDrag.equals("0")){
			llHandleOption0.setBackgroundColor(Color.TRANSPARENT);
			llHandleOption1.setBackgroundColor(Color.BLACK);
		}else{
			llHandleOption0.setBackgroundColor(Color.BLACK);
			llHandleOption1.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void changeIconSize()
	{
		LinearLayout llIconSizeS = (LinearLayout)findViewById(R.id.llIconSizeS); 
		LinearLayout llIconSizeM = (LinearLayout)findViewById(R.id.llIconSizeM);
		LinearLayout llIconSizeL = (LinearLayout)findViewById(R.id.llIconSizeL);
		// Any value other than "S" or "M" marks L as selected.
		if(Global.getInstance().iconSize.equals("S")){
			llIconSizeS.setBackgroundColor(Color.TRANSPARENT);
			llIconSizeM.setBackgroundColor(Color.BLACK);
			llIconSizeL.setBackgroundColor(Color.BLACK);
		}else if(Global.getInstance().iconSize.equals("M")){
			llIconSizeS.setBackgroundColor(Color.BLACK);
			llIconSizeM.setBackgroundColor(Color.TRANSPARENT);
			llIconSizeL.setBackgroundColor(Color.BLACK);
		}
		else{
			llIconSizeS.setBackgroundColor(Color.BLACK);
			llIconSizeM.setBackgroundColor(Color.BLACK);
			llIconSizeL.setBackgroundColor(Color.TRANSPARENT);
		}
		
	}
	
	public void changeStyle()
	{
		LinearLayout llStyleSkin = (LinearLayout)findViewById(R.id.llStyleSkin); 
		LinearLayout llStyleCustom = (LinearLayout)findViewById(R.id.llStyleCustom);
		if(Global.getInstance().style.equals("S")){
			llStyleSkin.setBackgroundColor(Color.TRANSPARENT);
			llStyleCustom.setBackgroundColor(Color.BLACK);
		}else{
			llStyleSkin.setBackgroundColor(Color.BLACK);
			llStyleCustom.setBackgroundColor(Color.TRANSPARENT);
		}
		// Style also decides the panel shown: "S" shows the skin list, and any other value shows
		// the colour pickers.
		updateType();
	}
	
	public void updateType()
	{
		LinearLayout llTypeContent = (LinearLayout)findViewById(R.id.llTypeContent); 
		LinearLayout llColorContent = (LinearLayout)findViewById(R.id.llColorContent);
		if(Global.getInstance().style.equals("S")){
			llTypeContent.setVisibility(View.VISIBLE);
			llColorContent.setVisibility(View.GONE);
		}else{
			llTypeContent.setVisibility(View.GONE);
			llColorContent.setVisibility(View.VISIBLE);
		}
	}
	
}
