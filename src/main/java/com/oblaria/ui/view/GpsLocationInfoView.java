/*
 * Info panel that shows a phone number, an optional address and a distance from one setData call.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;

import org.apache.commons.lang.StringUtils;

public class GpsLocationInfoView extends LinearLayout {
	private Context mContext;
	private TextView mPhoneTextView;
	private TextView mTimeTextView;
	private TextView mAddressTextView;
	private TextView mDistanceTextView;
	public GpsLocationInfoView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.gps_info_view, this);
		initView();
	}
	
	private void initView(){
		mPhoneTextView = (TextView) findViewById(R.id.phone);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mDistanceTextView = (TextView) findViewById(R.id.distance);
	}
	
	public void setData(String phone,String address,String distance){
		mPhoneTextView.setText(phone);
		// StringUtils.isEmpty treats both null and "" as empty, and in either case the address row
		// is removed from layout with GONE.
		if(StringUtils.isEmpty(address)){
			mAddressTextView.setVisibility(View.GONE);
		}else{
			mAddressTextView.setVisibility(View.VISIBLE);
			mAddressTextView.setText(address);
		}
		mDistanceTextView.setText(distance);
	}
}
