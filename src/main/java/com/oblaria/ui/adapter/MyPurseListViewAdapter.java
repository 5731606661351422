/*
 * Shows three fixed wallet rows (points, coupons, money) from three parallel arrays indexed by
 * position. Tapping a row starts the activity stored at its index when there is one.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.ui.MyCouponActivity;
import com.oblaria.ui.MyPointsActivity;

/**
 * 我的钱包ListView适配器: points, coupons and money; a tap on the first two opens their screen.
 */
public class MyPurseListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * mTexts, mImages and mActivities must stay the same length and order; getCount uses
	 * mTexts.length.
	 */
	private int[] mTexts = new int[]{R.string.my_points, R.string.my_coincertificate, R.string.my_money};
	private int[] mImages = new int[]{R.drawable.points, R.drawable.coincentertificate, R.drawable.coin};
	/**
	 * The money entry is null, so tapping that row does nothing.
	 */
	private Class<?>[] mActivities = new Class<?>[]{MyPointsActivity.class, MyCouponActivity.class, null};

	public MyPurseListViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mTexts.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.my_purse_list_item, null);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(mImages[position]);
		((TextView) convertView.findViewById(R.id.text)).setText(mTexts[position]);
		// A new listener is set on every bind and captures this position, so a recycled row opens
		// the screen of its current index rather than an old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the null entry at index 2 is skipped; the points and coupon rows always
				// start their activity.
				if (mActivities[position] != null) {
					mContext.startActivity(new Intent(mContext, mActivities[position]));
				}
			}
		});
		return convertView;
	}
}
