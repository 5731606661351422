/*
 * Shows the user's purse screen: it refreshes the stored coupon data for the current user, then
 * sets up a title bar whose back button closes the screen, and fills the list through
 * MyPurseListViewAdapter.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.database.CouponDatabase;
import com.oblaria.ui.adapter.MyPurseListViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

public class MyPurseActivity extends BaseActivity {

    private Context mContext;

    private TitleView mTitle;

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);
        mContext = this;
        initData();
        // initData runs first, so the coupon update is issued before the adapter is built.
        initView();
    }

    // 初始化数据
    private void initData() {
        // 更新优惠券数据
        CouponDatabase.update(MyDefaultSharePreferences.getUserID());
    }

    /**
     * @Description: 初始化视图
     * @return void
     */
    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        // The title text comes from a string resource.
        mTitle.setTitle(mContext.getResources().getString(R.string.slide_money));
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        // Only the context is passed to the adapter; no list data is handed over here.
        mListView.setAdapter(new MyPurseListViewAdapter(mContext));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
