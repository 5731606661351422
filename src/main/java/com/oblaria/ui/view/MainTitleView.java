/*
 * Title bar with a centered title, left and right click areas, and a small "new" marker image on
 * each side. Callers attach listeners to the two areas and toggle the markers and title text.
 * onDestroy only writes entry and exit log lines while LOG is true.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.lidroid.xutils.util.LogUtils;

public class MainTitleView extends RelativeLayout {
	/**
	 * A compile-time switch for the onDestroy log lines.
	 */
	private static final boolean LOG = true;

	private Context mContext = null;
	private LayoutInflater mInflater;
	private FrameLayout mLeftLayout;
	private FrameLayout mRightLayout;
	private ImageView mLeftNew;
	private ImageView mRightNew;
	private TextView mTitleTextView;
	public MainTitleView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.main_title_view, this);
    	initView();
	}
	
	private void initView(){
		mTitleTextView = (TextView) findViewById(R.id.texttitle);
		mLeftLayout = (FrameLayout) findViewById(R.id.layout_left);
		mRightLayout = (FrameLayout) findViewById(R.id.layout_right);
		
		mLeftNew = (ImageView) findViewById(R.id.btn_left_new);
		mRightNew = (ImageView) findViewById(R.id.btn_right_new);

	}
	
	/**
	 * Listeners go on the FrameLayout areas, so a tap anywhere in an area counts, not just on the
	 * image.
	 */
	public void setLeftLayoutListener(OnClickListener l){
		if(mLeftLayout != null){
			mLeftLayout.setOnClickListener(l);
		}
	}
	
	public void setTitleTextColor(int value){
		mTitleTextView.setTextColor(value);
	}
	
	/**
	 * INVISIBLE keeps the marker's space, so the layout does not shift when it is toggled.
	 */
	public void hideLeftNew(){
		if(mLeftNew != null){
			mLeftNew.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showLeftNew(){
		if(mLeftNew != null){
			mLeftNew.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightLayoutListener(OnClickListener l){
		if(mRightLayout != null){
			mRightLayout.setOnClickListener(l);
		}
	}
	
	/**
	 * Like hideLeftNew, this keeps layout space by using INVISIBLE rather than GONE.
	 */
	public void hideRightNew(){
		if(mRightNew != null){
			mRightNew.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showRightNew(){
		if(mRightNew != null){
			mRightNew.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitle(String title){
		if(mTitleTextView != null){
			mTitleTextView.setText(title);
		}
	}

	
	public void onDestroy() {
		if (LOG)
			LogUtils.d("onDestroy Enter|");
		if (LOG)
			LogUtils.d("onDestroy Leave|");
	}
}
