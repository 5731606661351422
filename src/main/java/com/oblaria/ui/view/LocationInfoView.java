/*
 * Info panel that shows an address, with or without a phone row, and forwards clicks to its inner
 * infoview layout.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;

public class LocationInfoView extends LinearLayout {
	private TextView mPhoneTextView;
	private TextView mAddressTextView;
	private Context mContext;
	private LinearLayout mLayout;
	public LocationInfoView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.info_view, this);
		initView();
	}
	
	private void initView(){
		mLayout = (LinearLayout) findViewById(R.id.infoview);
		mPhoneTextView = (TextView) findViewById(R.id.phone);
		mAddressTextView = (TextView) findViewById(R.id.address);
	}
	
	/**
	 * Makes the phone row visible again, since the address-only overload hides it.
	 */
	public void setData(String phone,String address){
		findViewById(R.id.phonelayout).setVisibility(View.VISIBLE);
		mPhoneTextView.setText(phone);
		mAddressTextView.setText(address);
	}
	
	/**
	 * Hides the whole phone row with GONE, so it takes up no space; the phone text is left as it
	 * was.
	 */
	public void setData(String address){
		findViewById(R.id.phonelayout).setVisibility(View.GONE);
		mAddressTextView.setText(address);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		if(mLayout != null){
			mLayout.setOnClickListener(l);
		}
	}
}
