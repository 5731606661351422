/*
 * Lays out a row of equal-width text tabs and tracks which one is selected. The constructor fixes
 * the row width from the screen width, or from a 360dp dimension when ScreenUtils reports -1.
 * setData splits that width across one inflated TextView per title and wires each tab's click to
 * setSelectView. setSelectView marks only the clicked tab as selected and passes its index to the
 * listener.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.util.ScreenUtils;

public class TabView extends LinearLayout {
	private Context mContext;

	private int mTabLayoutWidth = 0;
	private String[] mTabTitles;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.initView();
	}

	private void initView() {
		if (ScreenUtils.getWidth() == -1) {
			mTabLayoutWidth = (int) mContext.getResources().getDimension(
					R.dimen.dimen360dp);
		} else {
			mTabLayoutWidth = ScreenUtils.getWidth();
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
	}

	public void setData(String[] tabTitles, OnTabClickListener callBack,
			int layoutId) {
		// A null or empty title list or a null listener leaves the row unchanged.
		if (tabTitles == null || tabTitles.length == 0 || callBack == null) {
			return;
		}
		this.mTabTitles = tabTitles;
		this.mCallBack = callBack;
		// Integer division: a 1080-pixel row with 7 titles gives 154-pixel tabs, leaving 2 pixels
		// unused at the end.
		int itemWidth = mTabLayoutWidth / this.mTabTitles.length;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth,
				(int) (mContext.getResources().getDimension(R.dimen.dimen51dp)));

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < mTabTitles.length; i++) {
			// The root of layoutId must be a TextView because of the cast; tabs are added after
			// any children already present.
			TextView view = (TextView) inflater.inflate(layoutId, this, false);
			view.setLayoutParams(params);
			view.setText(mTabTitles[i]);
			// The tag carries the tab's index, so the click handler can tell which tab was hit.
			view.setTag(i);

			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int tab = (Integer) v.getTag();
					setSelectView(tab);
				}

			});
			this.addView(view);
		}
	}

	public void setSelectView(int position) {
		// A position equal to the child count passes this check but matches no child, so every tab
		// ends up deselected and the listener is not called; a negative position does the same.
		if (this.getChildCount() == 0 || position > this.getChildCount()) {
			return;
		}
		for (int i = 0; i < this.getChildCount(); i++) {
			TextView view = (TextView) this.getChildAt(i);
			if (position == i) {
				view.setSelected(true);
				// The listener fires on each selection, even when that tab was already selected.
				mCallBack.onTabSet(position);
			} else {
				view.setSelected(false);
			}
		}
	}

	public interface OnTabClickListener {
		void onTabSet(int position);
	}

	private OnTabClickListener mCallBack;

}
