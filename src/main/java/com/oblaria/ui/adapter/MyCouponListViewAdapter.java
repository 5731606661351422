/*
 * Lists the user's coupons from the list passed to update. Each row shows the name, the value
 * followed by 元, the validity as begin 至 end, and the type name. Rows are inflated once and
 * rebound when recycled.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券ListView适配器
 */
public class MyCouponListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty; update swaps in the caller's list. getCount has no null check, so that list
	 * must not be null.
	 */
	private List<CouponEntity> mLists = new ArrayList<CouponEntity>();

	public MyCouponListViewAdapter(Context context) {
		mContext = context;
	}

	public void update(List<CouponEntity> list) {
		mLists = list;
		// Tells the list to rebind every visible row against the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists.size();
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
			// A layout is inflated only when no recycled row is offered.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.my_coupon_list_item, null);
		}
		// Every field is rewritten on each bind, so a recycled row keeps nothing from its previous
		// coupon.
		CouponEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(entity.Name);
		((TextView) convertView.findViewById(R.id.price)).setText(entity.Value + "元");
		((TextView) convertView.findViewById(R.id.time)).setText(entity.BeginDate + " 至 " + entity.EndDate);
		((TextView) convertView.findViewById(R.id.content)).setText(entity.TypeName);
		return convertView;
	}
}
