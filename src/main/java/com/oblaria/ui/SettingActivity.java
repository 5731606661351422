/*
 * Builds the settings screen, with a title bar, a list and a logout button, and loads the article
 * class list behind a loading popup. On success the popup closes and the list is filled with two
 * fixed rows followed by the fetched classes. On any failure a toast shows the message and the
 * screen closes. Logout clears the stored login values and closes the screen.
 */
package com.oblaria.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.ArticleClassEntity;
import com.oblaria.http.api.GetArticleClassListRequestApi;
import com.oblaria.ui.adapter.SettingListViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SettingActivity extends BaseActivity{

    private SettingActivity mContext;
    private TitleView mTitle;
    private ListView mListView;
    private SettingListViewAdapter mAdapter;
    private Button mLogout;
    private List<ArticleClassEntity> list=new ArrayList<ArticleClassEntity>();
    
    private WaitingView mWaitingView;
    private WindowManager mWindowManager = null;
    private PopupDialog mPopupDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        mContext=this;
        // initView has to run first because it creates mAdapter, which getData fills once the
        // request started in initData succeeds.
        initView();
        initData();
    }
    
    private void initData() {
        mWindowManager = getWindowManager();
        mPopupDialog = new PopupDialog();
        // The popup and waiting view are created here, before showWaitingView, which uses both of
        // them and mWindowManager.
        mWaitingView = new WaitingView(this, mPopupDialog,  
                getResources().getString(R.string.loading), 
                true, false);
        
        showWaitingView();

        // The body is built first and the post string is then derived from it, both with 0 as
        // first argument, before being turned into request parameters.
        String str = GetArticleClassListRequestApi.getRequestBody(0);
        str = GetArticleClassListRequestApi.getPostStr(0,str);
        BSHttpRequest request = new BSHttpRequest();
        request.get("http://api.busline.example/services/api.ashx",
                GetArticleClassListRequestApi.getRequestParams(str),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // A response that arrives but is not marked successful is handled like a
                        // network failure, with the header message shown in place of the error
                        // text.
                        if (GetArticleClassListRequestApi.isRequestSuccessful(t)) {
                            getClassListSuccess(GetArticleClassListRequestApi.headMessage());
                        } else {
                            getClassListFailed(GetArticleClassListRequestApi.headMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        getClassListFailed(strMsg);
                    }
                });
    }
    
    private void getClassListSuccess(String msg){
        hideWaitingView();
        getData();
    }
    
    /**
     * Both the unsuccessful-response path and the network-failure path end here, so the user sees
     * the message and the screen closes instead of showing an empty list.
     */
    private void getClassListFailed(String strMsg){
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
        hideWaitingView();
        finish();
    }
    
    private void initView() {
    	
    	mTitle = (TitleView) findViewById(R.id.title);
    	mTitle.setTitle(getResources().getString(R.string.slide_setting));
    	mTitle.setBackButtonImage(R.drawable.back_selector);
    	mTitle.hideRightButton();
    	mTitle.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	mListView = (ListView) findViewById(R.id.listview);
    	mAdapter = new SettingListViewAdapter(mContext);
    	mListView.setAdapter(mAdapter);
    	
    	mLogout=(Button) findViewById(R.id.logout);
    	mLogout.setOnClickListener(logoutListener);
    	//判断是否已经登录
    	String mobile=MyDefaultSharePreferences.getMobile();
        int userid=MyDefaultSharePreferences.getUserID();
        // Both values must be present for the button to show: an empty mobile with user ID 5 hides
        // it, and so does a mobile with ID -1.
        if (!StringUtils.isEmpty(mobile) && userid != -1) {
        	mLogout.setVisibility(View.VISIBLE);
		}else{
			mLogout.setVisibility(View.GONE);
		}
    }
    
    private View.OnClickListener logoutListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // These are the same empty mobile and -1 user ID that the check in initView treats as
            // logged out, and save is called only after all three are set.
            MyDefaultSharePreferences.setMobile("");
            MyDefaultSharePreferences.setUserID(-1);
            MyDefaultSharePreferences.setCName("");
            MyDefaultSharePreferences.save();
            finish();
        }
    };
    
    private void getData(){
    	// Clearing first keeps rows from doubling if this runs again. With three fetched classes
    	// the adapter gets five rows: version at index 0, feedback at 1, then the classes in
    	// fetched order.
    	list.clear();
    	ArticleClassEntity versionEntity=new ArticleClassEntity();
    	versionEntity.Title=mContext.getResources().getString(R.string.version);
    	list.add(versionEntity);
    	
    	
    	ArticleClassEntity feedBackEntity=new ArticleClassEntity();
    	feedBackEntity.Title=mContext.getResources().getString(R.string.feedback);
    	list.add(feedBackEntity);
    	
    	list.addAll(GetArticleClassListRequestApi.getArticleClassList());
    	mAdapter.update(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    private void showWaitingView() {
        // Any popup from an earlier call is hidden before a new one is created.
        hideWaitingView();
        int yOffset = getResources()
                .getDimensionPixelSize(R.dimen.waiting_view_y_offset);
        mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                -yOffset);
        mPopupDialog.show();
        mWaitingView.showLoadding();
    }

    private void hideWaitingView() {
        mPopupDialog.hide();
        mWaitingView.cancelLoadding();
    }
}
