/*
 * Shows a second-level settings list whose title and rows come entirely from the launching intent:
 * the "title" extra sets the title bar, and the serializable "child" extra is handed to the
 * adapter in a single update. The back button closes the screen, and nothing is fetched from the
 * network.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.http.api.ArticleClassEntity;
import com.oblaria.ui.adapter.SettingDetailsListViewAdapter;
import com.oblaria.ui.view.TitleView;

import java.util.ArrayList;

public class SettingDetailsActivity extends BaseActivity{

    private Context mContext;
    private TitleView mTitle;
    private ListView mListView;
    private SettingDetailsListViewAdapter mAdapter;
    
    private ArrayList<ArticleClassEntity> list=new ArrayList<ArticleClassEntity>();
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_details_layout);
        mContext=this;
        initView();
    }
    
    private void initView() {
    	String title=getIntent().getStringExtra("title");
    	mUrl=getIntent().getStringExtra("LinkUrl");
    	// The extra is read as a Serializable and cast without a check, so the sender must put an
    	// ArrayList of ArticleClassEntity under this key.
    	list=(ArrayList<ArticleClassEntity>) getIntent().getSerializableExtra("child");
    	
    	mTitle = (TitleView) findViewById(R.id.title);
    	mTitle.setTitle(title);
    	mTitle.setBackButtonImage(R.drawable.back_selector);
    	mTitle.hideRightButton();
    	mTitle.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	mListView = (ListView) findViewById(R.id.listview);
    	mAdapter = new SettingDetailsListViewAdapter(mContext);
    	mListView.setAdapter(mAdapter);
    	
    	mAdapter.update(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
