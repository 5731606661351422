package com.oblaria.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.oblaria.R;

/**
 * XListView的头部：下拉刷新提示。高度为0，只有下拉时才露出。
 */
public class XListViewHeader extends LinearLayout {
	private View mContainer;

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		mContainer = findViewById(R.id.xlistview_header_content);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 关闭下拉刷新时隐藏提示内容
	 */
	public void setContentVisibility(int visibility) {
		mContainer.setVisibility(visibility);
	}
}
