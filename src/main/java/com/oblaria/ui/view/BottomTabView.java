/*
 * Bottom tab bar that splits the screen width evenly among the tabs it inflates from drawable ids.
 * Tapping a tab passes its index, stored as the view tag, to setSelectView. setSelectView swaps in
 * the selected background for that tab, restores the normal background on the others, and reports
 * the index to the listener. setData must run before setSelectView, because the latter reads the
 * arrays and callback it stores.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.R;
import com.oblaria.util.ScreenUtils;

public class BottomTabView extends LinearLayout {
	private Context mContext;
	private int[] mTabViews;
	private int[] mTabViewsP;
	private OnTabClickListener mCallBack;
	public BottomTabView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
	}
	
	/**
	 * views holds the normal backgrounds and viewsp the selected ones, matched by index. A null or
	 * empty views, or a null callback, is ignored. Each call replaces the tabs of the one before.
	 */
	public void setData(int[] views,int[] viewsp, OnTabClickListener callBack){
		if(views == null || views.length == 0 || callBack == null){
			return;
		}
		mTabViews = views;
		mTabViewsP = viewsp;
		mCallBack = callBack;
		// The tab width is the screen width divided by the tab count; for example, 1080 px across
		// 4 tabs gives 270 px each.
		int itemWidth = ScreenUtils.getWidth();
		itemWidth = itemWidth/mTabViews.length;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,(int)mContext.getResources().getDimension(R.dimen.dimen61_5dp));
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		removeAllViews();
		for(int i=0;i<mTabViews.length;i++){
			LinearLayout view=null;
			// A tab whose normal drawable is scheduled_selector gets its own item layout.
			if(mTabViews[i] == R.drawable.scheduled_selector){
				view = (LinearLayout) inflater.inflate(R.layout.bottom_tab_item_scheduled, this, false);
			}else{
				view = (LinearLayout) inflater.inflate(R.layout.bottom_tab_item, this, false);
			}
			view.setLayoutParams(params);
			ImageView img = (ImageView) view.findViewById(R.id.tab_view);
			img.setBackgroundResource(mTabViews[i]);
			// The index kept in the tag is how the shared click handler knows which tab was hit.
			img.setTag(i);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tab = (Integer) v.getTag();
					setSelectView(tab);
				}
			});
			addView(view);
		}
	}
	
	/**
	 * Nothing happens when no tabs exist. viewsp needs an entry for every index that can be
	 * selected.
	 */
	public void setSelectView(int position){
		if(getChildCount() == 0 || position > getChildCount()){
			return;
		}
		ImageView img;
		LinearLayout view;
		for(int i=0;i<getChildCount();i++){
			view = (LinearLayout) getChildAt(i);
			img = (ImageView) view.findViewById(R.id.tab_view);
			if(position == i){
				img.setBackgroundResource(mTabViewsP[i]);
				// The callback fires only for the chosen tab, once per call, even when that tab
				// was already selected.
				mCallBack.onTabSet(position);
			}else{
				img.setBackgroundResource(mTabViews[i]);
			}
		}
	}
	
	public interface OnTabClickListener{
		public void onTabSet(int position);
	}
}
