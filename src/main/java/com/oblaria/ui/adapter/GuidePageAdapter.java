/*
 * Serves a fixed list of views as pager pages, and each page's key object is the view itself.
 */
package com.oblaria.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面适配器: one page per view of the list.
 */
public class GuidePageAdapter extends PagerAdapter {
	private List<View> mViews;

	public GuidePageAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view that still has a parent is detached first, because addView throws when the child
		// already belongs to another parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
