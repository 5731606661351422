/*
 * Shows a driver's name, phone and plate number, taken from the Intent extras "DriverName",
 * "DriverTel" and "BusPlateNumber". A star grid is filled from a fixed five-item list, and a list
 * view is filled by StarListViewAdapter. initData must run before initView, because initView
 * copies the fields that initData fills into the text views.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.ui.adapter.StarGridViewAdapter;
import com.oblaria.ui.adapter.StarListViewAdapter;
import com.oblaria.ui.view.TitleView;

import java.util.ArrayList;

public class DriverActivity extends Activity{

	private Context mContext;
	
	private TitleView mTitle;
	
	private TextView mNameTextView;
	
	private TextView mPhoneTextView;
	
	private TextView mBusNoTextView;
	
	private GridView mGridView;
	
	private ListView mListView;
	
	private String mDriverName="";
	
	private String mDriverTel="";
	
	private String mBusPlateNumber="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_layout);
		mContext=this;
		
		initData();
		initView();
	}
	
	private void initData(){
		// A missing extra makes the field null, which replaces the empty-string default.
		mDriverName = getIntent().getStringExtra("DriverName");
		mDriverTel = getIntent().getStringExtra("DriverTel");
		mBusPlateNumber = getIntent().getStringExtra("BusPlateNumber");
	}
	
	private void initView(){
		mTitle=(TitleView) findViewById(R.id.title);
		mTitle.setTitle("司机信息");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);
		
		mNameTextView=(TextView) findViewById(R.id.name);
		mPhoneTextView=(TextView) findViewById(R.id.phone);
		mBusNoTextView=(TextView) findViewById(R.id.busno);
		
		mNameTextView.setText(mDriverName);
		mPhoneTextView.setText(mDriverTel);
		mBusNoTextView.setText(mBusPlateNumber);
		
		mGridView=(GridView) findViewById(R.id.star_gridview);
		// The grid gets one star_gridview_item per entry, so five entries give five items, and
		// every entry is "0".
		ArrayList<String> testList=new ArrayList<String>();
		testList.add("0");
		testList.add("0");
		testList.add("0");
		testList.add("0");
		testList.add("0");
		StarGridViewAdapter gridViewAdapter=new StarGridViewAdapter(mContext, testList, R.layout.star_gridview_item);
		mGridView.setAdapter(gridViewAdapter);
		
		mListView=(ListView) findViewById(R.id.listview);
		mListView.setAdapter(new StarListViewAdapter(mContext));
		
		
	}
	
	/**
	 * 返回监听
	 */
	private View.OnClickListener backListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Back closes this screen and returns to whichever activity opened it.
			finish();
		}
	};
	
	
}
