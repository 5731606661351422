/*
 * Message screen for the user under the current CName. It first marks all of their stored push
 * messages as read, then loads them from MyPushDatabase into the ListView. When there are none, it
 * shows the no-data layout instead. initData runs before initView, so marking happens before the
 * list is queried.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.push.MyPushDatabase;
import com.oblaria.push.MyPushEntity;
import com.oblaria.ui.adapter.InformationListViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.List;

/**
 * 信息页面
 *
 */
public class InformationActivity extends BaseActivity {

	private TitleView mTitle;
	private Context mContext;
	private ListView mListView;
	private InformationListViewAdapter mAdapter;
	private LinearLayout mNoDataLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);
		mContext = this;
		initData();
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Runs before getData, so messages are flagged read before they are loaded.
		MyPushDatabase.setAllAsRead(MyDefaultSharePreferences.getCName());
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(getResources().getString(R.string.slide_message));
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new InformationListViewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mNoDataLayout = (LinearLayout) findViewById(R.id.nodata);
		// getData is called last because it uses both the adapter and the no-data layout set up
		// above.
		getData();
	}
	/**
	 * 获取数据库数据
	 */
	private void getData(){
		List<MyPushEntity> list = MyPushDatabase
				.findAll(MyDefaultSharePreferences.getCName());
		// A null result and an empty result both show the placeholder and hide the list; the
		// adapter keeps its initial contents.
		if(list != null && list.size() != 0)
		{
			mAdapter.updateAdapter(list);
		}
		else{
			mNoDataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		// Nothing is released here beyond what the superclass does.
		super.onDestroy();
	}
}
