/*
 * Lists selectable coupons from the list passed in, showing each coupon's name, two spaces, ￥ and
 * its value. The list is fixed at construction and may be null.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CouponEntity;

import java.util.List;

/**
 * 选择优惠券列表：名称和金额
 */
public class SelectCouponListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list as passed in; null gives zero rows.
	 */
	private List<CouponEntity> mLists;

	public SelectCouponListViewAdapter(Context context, List<CouponEntity> list) {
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
			// rebound.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.simple_spinner_dropdown_item, null);
		}
		// The row text is rebuilt on every bind, so a recycled row shows only its current coupon.
		CouponEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.text1)).setText(entity.Name + "  ￥" + entity.Value);
		return convertView;
	}
}
