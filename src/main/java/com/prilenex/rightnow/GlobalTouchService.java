package com.prilenex.rightnow;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.lib.Global;
import com.prilenex.lib.Util;

/**
 * Keeps a floating touch handle at the right edge of the screen, in the look, size and handle
 * option saved on the settings screen. Touching it the chosen way opens MainActivity.
 */
public class GlobalTouchService extends Service {

	// A move shorter than this, in dp, is a tap rather than a drag.
	private static final float DRAG_DP = 10;
	WindowManager windowManager;
	LinearLayout llWindow;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Util.loadBasicData(this);
		llWindow = new LinearLayout(this);
		llWindow.setOrientation(LinearLayout.VERTICAL);
		if (!Util.loadAdHidden(this)) {
			llWindow.addView(makeAd());
		}
		llWindow.addView(makeHandle());

		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(llWindow, params);
	}

	@Override
	public void onDestroy() {
		windowManager.removeView(llWindow);
		super.onDestroy();
	}

	View makeHandle() {
		View handle;
		if (Global.getInstance().style.equals("S")) {
			ImageView ivSkin = new ImageView(this);
			ivSkin.setScaleType(ImageView.ScaleType.FIT_XY);
			ivSkin.setImageResource(MainActivity.imageData[Global.getInstance().skinTag]);
			handle = ivSkin;
		} else {
			StateListDrawable bar = new StateListDrawable();
			bar.addState(new int[] { android.R.attr.state_pressed }, makeBar(Global.getInstance().colorC));
			bar.addState(new int[0], makeBar(Global.getInstance().colorA));
			handle = new View(this);
			handle.setBackground(bar);
		}
		// "S" and "M" are small and medium; any other value is large.
		int width = 32;
		if (Global.getInstance().iconSize.equals("S")) {
			width = 16;
		} else if (Global.getInstance().iconSize.equals("M")) {
			width = 24;
		}
		handle.setLayoutParams(new LinearLayout.LayoutParams(Util.getDppx(this, width), Util.getDppx(this, width * 4)));
		handle.setOnTouchListener(new OnTouchListener() {
			final PointF down = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					down.set(event.getRawX(), event.getRawY());
					v.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(false);
					boolean drag = Util.getDistance(down, new PointF(event.getRawX(), event.getRawY()))
							> Util.getDppx(GlobalTouchService.this, DRAG_DP);
					// "0" opens on a tap; any other value opens on a drag.
					if (Global.getInstance().clickDrag.equals("0") ? !drag : drag) {
						openMainActivity();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setPressed(false);
				}
				return true;
			}
		});
		return handle;
	}

	GradientDrawable makeBar(int fill) {
		GradientDrawable bar = new GradientDrawable();
		bar.setColor(fill);
		bar.setStroke(Util.getDppx(this, 2), Global.getInstance().colorB);
		return bar;
	}

	/**
	 * The stand-in for an ad: the project names no ad network, so a plain view with the word AD
	 * takes its place. Tapping it asks MainActivity to start the remove_ad purchase.
	 */
	View makeAd() {
		TextView tvAd = new TextView(this);
		tvAd.setText(R.string.ad);
		tvAd.setTextColor(Color.WHITE);
		tvAd.setBackgroundColor(Color.DKGRAY);
		tvAd.setGravity(Gravity.CENTER);
		tvAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.getInstance().billing = true;
				openMainActivity();
			}
		});
		return tvAd;
	}

	void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
