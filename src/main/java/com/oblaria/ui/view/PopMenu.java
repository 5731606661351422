/*
 * Floating menu added directly to an Activity's WindowManager as an application window that dims
 * what lies behind it. One createPopMenu overload must run first to store the window manager, the
 * layout params and the view. show adds the view, and hide removes it and drops it. Each hide
 * therefore needs a fresh createPopMenu before the next show. showStatus tracks whether the view
 * is currently added.
 */
package com.oblaria.ui.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.oblaria.R;

/************************************************************************
 * @说明 WindowManager浮动菜单
 */
public class PopMenu {

	private WindowManager wm;
	private LayoutParams lp;
	private View mMenuView;
	/**
	 * True between show and hide; it stops show from adding the view twice and hide from removing
	 * a view that was never added.
	 */
	private boolean showStatus;

	/**
	 * @param mainActivity
	 *            调用Activity
	 * @param menuView
	 *            菜单组件view
	 * @param menuWidth
	 *            菜单宽度
	 */
	public void createPopMenu(Activity mainActivity, View menuView, int menuWidth) {
		// With no Activity, or while a view is still held, the call does nothing and the earlier
		// settings remain.
		if (mainActivity == null)
			return;
		if (!(mMenuView == null)) {
			return;
		}
		wm = mainActivity.getWindowManager();
		// Centered variant: the given width, wrapped height, zero offsets, half-strength dimming
		// and the platform dialog animation.
		lp = new WindowManager.LayoutParams(menuWidth,
				LayoutParams.WRAP_CONTENT, 
				0, 0,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
		
		lp.windowAnimations = android.R.style.Animation_Dialog;
		lp.dimAmount = 0.5f;
		
		mMenuView = menuView;
		
		lp.gravity = Gravity.CENTER;
	}
	
	public void createPopMenu(Activity mainActivity, View menuView, int menuWidth,int gravity) {
		if (mainActivity == null)
			return;
		if (!(mMenuView == null)) {
			return;
		}
		wm = mainActivity.getWindowManager();
		lp = new WindowManager.LayoutParams(menuWidth,
				LayoutParams.WRAP_CONTENT, 
				0, 0,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
		
		lp.windowAnimations  = R.style.bottom_animation_style;
		lp.dimAmount = 0.5f;
		
		mMenuView = menuView;
		// The gravity argument is ORed with horizontal centering, so Gravity.BOTTOM places the
		// menu at the bottom middle, sliding with the bottom animation style.
		lp.gravity = Gravity.CENTER_HORIZONTAL | gravity;
	}

	public void createPopMenu(Activity mainActivity, View menuView, int menuWidth,
			int xpos, int ypos) {
		if (mainActivity == null)
			return;
		if (!(mMenuView == null)) {
			return;
		}
		wm = mainActivity.getWindowManager();
		// xpos and ypos act as offsets from the top-left corner because gravity is TOP|LEFT, and
		// FLAG_WATCH_OUTSIDE_TOUCH lets the view receive outside-touch events.
		lp = new WindowManager.LayoutParams(menuWidth,
				LayoutParams.WRAP_CONTENT, xpos, ypos,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
		lp.windowAnimations = android.R.style.Animation_Dialog;
		lp.dimAmount = 0.5f;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		
		mMenuView = menuView;
	}

	/**
	 * 获取菜单的显示状态
	 * 
	 * @return true 如果显示
	 */
	public boolean isShow() {
		return showStatus;
	}

	/**
	 * 显示菜单
	 */
	public void show() {
		// Needs a createPopMenu since the last hide: wm or mMenuView is null otherwise.
		if (!showStatus) {
			showStatus = true;
			wm.addView(mMenuView, lp);
		}
	}

	/**
	 * 隐藏菜单
	 */
	public void hide() {
		// hide() also drops the view, so createPopMenu must run again before the next show(); with
		// no view it only clears the flag. Only a view that show() added is removed from the window.
		if (mMenuView != null) {
			if (showStatus) {
				wm.removeView(mMenuView);
			}
			mMenuView = null;
		}
		showStatus = false;
	}
	
	/**
	 * Null until the first createPopMenu that gets past its guards.
	 */
	public WindowManager getWM() {
		return wm;
	}
}
