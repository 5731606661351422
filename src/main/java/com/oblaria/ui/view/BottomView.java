/*
 * Bottom bar with exactly two fixed tab images from bottom_layout, plus a separate scheduled
 * button. setTabData gives each tab a normal background and stores its index in the tag. A tap
 * calls setSelectView, which switches to the selected background and notifies the listener.
 * setOnClickListener on this view is rerouted to the scheduled button.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.R;

import java.util.ArrayList;

public class BottomView extends LinearLayout {
	private int[] mTabViews;
	private int[] mTabViewsP;
	private OnTabClickListener mCallBack;
	private ArrayList<ImageView> mTabList = new ArrayList<ImageView>();
	private Context mContext;
	private Button mScheduledBtn;
	public BottomView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.bottom_layout, this);
		initView();
	}
	
	private void initView(){
		ImageView tab5 = (ImageView) findViewById(R.id.tab_5);
		ImageView tab6 = (ImageView) findViewById(R.id.tab_6);
		mTabList.add(tab5);
		mTabList.add(tab6);
		mScheduledBtn = (Button) findViewById(R.id.scheduled);
	}
	
	public void setTabData(int[] views,int[] viewsp, OnTabClickListener callBack){
		// Calls are ignored unless views has one entry per fixed tab, which means exactly two.
		if(views == null || views.length == 0 || callBack == null || mTabList == null || mTabList.size() != views.length){
			return;
		}
		mTabViews = views;
		mTabViewsP = viewsp;
		mCallBack = callBack;
		ImageView img;
		for(int i=0;i<mTabViews.length;i++){
			img = mTabList.get(i);
			img.setBackgroundResource(mTabViews[i]);
			img.setTag(i);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tab = (Integer) v.getTag();
					setSelectView(tab);
				}
			});
		}
	}
	
	/**
	 * Depends on setTabData having stored both background arrays and the callback.
	 */
	public void setSelectView(int position){
		if(mTabList == null){
			return;
		}
		ImageView img;
		for(int i=0;i<mTabList.size();i++){
			img = mTabList.get(i);
			if(position == i){
				img.setBackgroundResource(mTabViewsP[i]);
				mCallBack.onTabSet(position);
			}else{
				img.setBackgroundResource(mTabViews[i]);
			}
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if(mScheduledBtn != null){
			mScheduledBtn.setOnClickListener(listener);
		}
	}
	
	public interface OnTabClickListener{
		public void onTabSet(int position);
	}
}
