package com.oblaria.interfaces;

import android.widget.TextView;

import com.oblaria.http.api.OrderInfoEntity;

/**
 * Selection callback that also passes the order entry and the text view that shows its coupon.
 */
public interface SelectCouponallBack {
	/**
	 * 选择
	 */
	public void onSelect(int position,OrderInfoEntity info,TextView couponText);
}
