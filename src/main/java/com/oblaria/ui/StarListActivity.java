/*
 * Shows a driver-rating screen listing the order passed in the "info" intent extra. initData
 * copies that extra into mUserStarList, which holds at most one entry and stays empty when the
 * extra is missing. initView then hands the list to the adapter, so the two must run in that
 * order. The back button finishes the activity.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.ui.adapter.StarListViewAdapter;
import com.oblaria.ui.view.TitleView;

import java.util.ArrayList;

public class StarListActivity extends BaseActivity {
	private Context mContext;
	private TitleView mTitle;
	private ListView mListView;
	private StarListViewAdapter mAdapter;
	private String mMobile;
	private int mTaskId;
	private int mUserId;
	/**
	 * Created at declaration, so adapter.update always gets a non-null list, even when no order
	 * was passed.
	 */
	private ArrayList<OrderInfoEntity> mUserStarList = new ArrayList<OrderInfoEntity>();

	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	private WaitingView mWaitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_list_layout);

		this.mContext = this;
		initData();
		initView();
	}

	private void initData() {
		mWindowManager = this.getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog,
				getResources().getString(R.string.loading), true, false);

		OrderInfoEntity entityList = (OrderInfoEntity) getIntent()
				.getSerializableExtra("info");
		if (entityList != null) {
			mUserStarList.add(entityList);
		}
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("司机评价");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new StarListViewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Called after setAdapter, with a list of zero or one OrderInfoEntity.
		mAdapter.update(mUserStarList);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

}
