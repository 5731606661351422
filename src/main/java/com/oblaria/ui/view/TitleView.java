/*
 * Wraps a title bar layout holding a title text and left and right image buttons, and exposes
 * setters that change those three views. The constructor inflates the layout into itself and looks
 * up the views once. create sets both click listeners and the title in one call. Most setters skip
 * the call when a view was not found in the layout.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.lidroid.xutils.util.LogUtils;

public class TitleView extends RelativeLayout {

	private static final boolean LOG = true ; 
	
	private Context mContext;

	private ImageView mBackButton;

	private ImageView mRightButton;

	private TextView mTitleTextView;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_view, this);
		this.initView();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.texttitle);
		mBackButton = (ImageView) findViewById(R.id.btn_left);
		mRightButton = (ImageView) findViewById(R.id.btn_right);
	}

	public void create(View.OnClickListener backL,
			View.OnClickListener RightL, String title) {
		// A null listener is passed straight through to the button rather than skipped.
		setBackButtonListener(backL);
		setRightButtonListener(RightL);
		setTitle(title);
	}

	public void setBackButtonListener(View.OnClickListener l) {
		if (mBackButton != null) {
			mBackButton.setOnClickListener(l);
		}
	}
	
	/**
	 * Requires the title text view to exist in the layout, because there is no null check here.
	 */
	public void setTitleTextColor(int value){
		mTitleTextView.setTextColor(value);
	}

	public void setBackButtonImage(int id) {
		if (mBackButton != null) {
			mBackButton.setBackgroundResource(id);
		}
	}

	public void hideBackButton() {
		if (mBackButton != null) {
			// INVISIBLE, not GONE, keeps the space the button takes in the layout.
			mBackButton.setVisibility(View.INVISIBLE);
		}
	}

	public void showBackButton() {
		if (mBackButton != null) {
			mBackButton.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonListener(View.OnClickListener l) {
		if (mRightButton != null) {
			mRightButton.setOnClickListener(l);
		}
	}

	public void setRightButtonEnable(boolean enable) {
		// Requires the right button to exist in the layout, because there is no null check here.
		mRightButton.setEnabled(enable);
	}

	public void setRightButtonImage(int id) {
		if (mRightButton != null) {
			mRightButton.setBackgroundResource(id);
		}
	}

	public void hideRightButton() {
		if (mRightButton != null) {
			mRightButton.setVisibility(View.INVISIBLE);
		}
	}

	public void showRightButton() {
		if (mRightButton != null) {
			mRightButton.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	/**
	 * Only writes enter and leave debug log lines; it releases nothing.
	 */
	public void onDestroy() {
		LogUtils.d("onDestroy Enter|");
		LogUtils.d("onDestroy Leave|");
	}

	
}
