/*
 * Wraps a View as a dimmed application-panel window added directly through a WindowManager. A
 * createPopupDialog overload only builds and stores the layout parameters and view; show adds the
 * view and hide removes it, so a create call must come before either. Errors from the window
 * manager are printed and swallowed. Because mShowStatus is set before each call, it records the
 * last request, not whether the window call worked.
 */
package com.oblaria.ui;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;

public class PopupDialog {
	private WindowManager mWm = null;
	private LayoutParams mLp = null;
	private View mPopupDialog = null;
	private boolean mShowStatus = false;
	
	public void createPopupDialog(WindowManager wm, View popupDialog, int viewWidth, int viewHeight, int xpos, int ypos) {
		LayoutParams lp = new LayoutParams(
				viewWidth,
				viewHeight, 
				xpos, 
				ypos,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		
		createPopupDialog(wm, popupDialog, lp);
	}
	
	public void createPopupDialog(WindowManager wm, View popupDialog, int viewWidth, int viewHeight, int xpos, int ypos, float dimAmount) {
		LayoutParams lp = new LayoutParams(
				viewWidth,
				viewHeight, 
				xpos, 
				ypos,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		
		lp.dimAmount = dimAmount;
		createPopupDialog(wm, popupDialog, lp);
	}
	
	public void createPopupDialog(WindowManager wm, View popupDialog, int viewWidth, int viewHeight) {
		LayoutParams lp = new LayoutParams(
				viewWidth,
				viewHeight, 
				0, 
				0,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		
		createPopupDialog(wm, popupDialog, lp);
	}
	
	/**
	 * Without a size, the view fills the parent window at offset 0,0.
	 */
	public void createPopupDialog(WindowManager wm, View popupDialog) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT, 
				0, 
				0,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		
		createPopupDialog(wm, popupDialog, lp);
	}
	
	private void createPopupDialog(WindowManager wm, View popupDialog, LayoutParams lp) {
		mWm = wm;
		mLp = lp;
		mLp.dimAmount=0.5f;
		// Centered gravity makes xpos and ypos offsets from screen center, so a negative ypos such
		// as -offsetY moves the view up.
		mLp.gravity = Gravity.CENTER;
		mPopupDialog = popupDialog;
	}
	
	public void show() {
		try {
			mShowStatus = true;
			// addView throws if the view is already attached, which the activities avoid by hiding
			// before showing; here the exception would only be printed.
			mWm.addView(mPopupDialog, mLp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void show(Animation anim) {
		try {
			mShowStatus = true;
			mWm.addView(mPopupDialog, mLp);
			// The animation is attached only after addView succeeds, and is skipped when null.
			if (anim != null) {
				mPopupDialog.setAnimation(anim);
				anim.startNow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hide() {
		try {
			mShowStatus = false;
			mWm.removeView(mPopupDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hide(Animation anim) {
		try {
			mShowStatus = false;
			if (anim != null) {
				mPopupDialog.setAnimation(anim);
				anim.startNow();
			}
			mWm.removeView(mPopupDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* getter method. */
	public boolean isShow() {
		return mShowStatus;
	}
	
	public WindowManager getWM() {
		return mWm;
	}
}
