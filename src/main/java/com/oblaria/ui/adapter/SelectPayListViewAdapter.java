/*
 * Lists selectable payment types by their PaymentName from the list passed to the constructor. The
 * list is fixed at construction and may be null.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.UserPaymentTypeEntity;

import java.util.List;

/**
 * 选择支付方式列表
 */
public class SelectPayListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list as passed in; null gives zero rows.
	 */
	private List<UserPaymentTypeEntity> mLists;

	public SelectPayListViewAdapter(Context context, List<UserPaymentTypeEntity> list) {
		mContext = context;
		mLists = list;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when no recycled row is offered; otherwise that row is
			// rebound with the current name.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.simple_spinner_dropdown_item, null);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(mLists.get(position).PaymentName);
		return convertView;
	}
}
