/*
 * Title bar that inflates its layout into itself and exposes an autocomplete text field in the
 * title slot, a back image and a right button. Small setters configure each part. Most setters
 * skip their work when the target view was not found in the layout, but setTitleTextColor and
 * setRightButtonEnable do not check. create wires both listeners and the title in one call.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.R;
import com.lidroid.xutils.util.LogUtils;

public class SearchTitleView extends RelativeLayout {

	private Context mContext;
	private AutoCompleteTextView mTitleEditText;
	private ImageView mBackButton;
	private Button mRightButton;
	/**
	 * Compile-time constant; while true, onDestroy writes entry and exit debug lines through
	 * LogUtils.
	 */
	private final static boolean LOG = true;

	public SearchTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as root attaches the layout's views as children, which lets initView
		// find them with findViewById on this view.
		inflater.inflate(R.layout.search_title_view, this);
		initView();
	}

	private void initView() {
		mTitleEditText = (AutoCompleteTextView) findViewById(R.id.texttitle);
		mBackButton = (ImageView) findViewById(R.id.btn_left);
		mRightButton = (Button) findViewById(R.id.btn_right);
	}

	/**
	 * A null listener clears whatever listener that button had.
	 */
	public void create(OnClickListener backL, OnClickListener RightL,
			String title) {
		setBackButtonListener(backL);
		setRightButtonListener(RightL);
		setTitle(title);
	}

	public void setBackButtonListener(OnClickListener l) {
		if (mBackButton != null) {
			mBackButton.setOnClickListener(l);
		}
	}
	
	public void setTitleTextColor(int value){
		// No null check here, unlike the other setters.
		mTitleEditText.setTextColor(value);
	}

	public void setBackButtonImage(int id) {
		if (mBackButton != null) {
			mBackButton.setBackgroundResource(id);
		}
	}

	public void hideBackButton() {
		if (mBackButton != null) {
			// INVISIBLE keeps the button's space in the layout, where GONE would release it.
			mBackButton.setVisibility(View.INVISIBLE);
		}
	}

	public void showBackButton() {
		if (mBackButton != null) {
			mBackButton.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonListener(OnClickListener l) {
		if (mRightButton != null) {
			mRightButton.setOnClickListener(l);
		}
	}

	public void setRightButtonEnable(boolean enable) {
		// Throws if the layout lacks the right button, since this setter has no null check.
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
		if (mTitleEditText != null) {
			mTitleEditText.setText(title);
		}
	}
	
	public void setHint(String title) {
		if (mTitleEditText != null) {
			mTitleEditText.setHint(title);
		}
	}
	
	public AutoCompleteTextView getAutoTextView() {
		// Returns the field itself, so callers can read or change the text directly; it is null if
		// the layout lacks that id.
		return mTitleEditText;
	}

	/**
	 * 析构
	 */
	public void onDestroy() {
		// Only logs entry and exit; nothing is released.
		if (LOG)
			LogUtils.d("onDestroy Enter|");

		if (LOG)
			LogUtils.d("onDestroy Leave|");
	}

}
