/*
 * Home screen with a title bar, a grid of entries and an advert carousel with dot indicators.
 * onCreate runs initData, which builds the dialogs and the title-resource table, then initView,
 * which wires the views and sends the advert request. A successful advert response produces one
 * ImageView per advert under code "30", plus matching dots, and attaches them to the ViewPager.
 * Grid position 1 opens MainActivity directly; any other position first requests a redirect URL
 * and then opens WebViewActivity. The Back key shows a confirmation dialog whose submit button
 * ends the process.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.bitmap.core.BusBitmapHandler;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.http.api.AppAdvertiseListEntity;
import com.oblaria.http.api.AppAdvertiseRequestApi;
import com.oblaria.http.api.WebRedirectUriRequestApi;
import com.oblaria.ui.adapter.GuidePageAdapter;
import com.oblaria.ui.adapter.HomeGridViewAdapter;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HomeActivity extends Activity {

	private Context mContext;
	private GridView mGridView;
	private TitleView mTitle;
	private ViewPager mViewPager;
	/**
	 * Advert pages in carousel order, appended to in getAdSuccess; the number of dots is taken
	 * from its size.
	 */
	private ArrayList<View> mAvView = new ArrayList<View>();// 广告布局
	private LinearLayout mPageImgLayout;// 游标
	/**
	 * One dot per entry in mAvView, at the same index as its page; created only in getAdSuccess
	 * when the advert list is non-null.
	 */
	private ImageView[] imageViews;// 游标
	private GuidePageAdapter mVpAdapter;
	private MyDialog mDialog;
	/**
	 * Title string resources indexed by grid position; its 9 entries cover positions 0 to 8.
	 */
	private int mWebTitles [];
	/**
	 * The waiting view is displayed through mPopupDialog on this window manager; all three are set
	 * in initData.
	 */
	private  WaitingView mWaitingView;
	private  WindowManager mWindowManager = null;
	private  PopupDialog mPopupDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		mContext = this;
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this,mPopupDialog,getResources().getString(R.string.loading),true,false);
		// Used for the exit confirmation and dismissed in onDestroy.
		mDialog = new MyDialog(mContext,R.style.MyDialog);
		//webview标题
		mWebTitles = new int[]{
				R.string.home_1,
				R.string.home_2,
				R.string.home_3,
				R.string.home_4,
				R.string.home_5,
				R.string.home_6,
				R.string.home_7,
				R.string.home_8,
				R.string.home_9,
		};
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		// 初始化标题
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(getResources().getString(R.string.app_name));
		mTitle.setRightButtonImage(R.drawable.person_selector);
		mTitle.setOnClickListener(loginListener);
		mTitle.hideBackButton();
		// ViewPager
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// 游标
		mPageImgLayout = (LinearLayout) findViewById(R.id.page_img);
		// 主页GridView
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(new HomeGridViewAdapter(mContext));
		mGridView.setOnItemClickListener(mGridItemListener);
		//获取广告
		getAdvData();
	}
	
	/**
	 * 获取广告
	 */
	private void getAdvData(){
		// -1 is the value loginListener treats as not logged in; the request sends 0 in that case.
		int UserId = MyDefaultSharePreferences.getUserID();
		if(UserId == -1){
			UserId = 0;
		}
		// 30 is the same number getAdSuccess later keeps as the advert code "30".
		String bodyStr =  AppAdvertiseRequestApi.getRequestBody(30, UserId);
		String postStr =  AppAdvertiseRequestApi.getPostStr(bodyStr);
		BSHttpRequest mRequest = new BSHttpRequest();
		mRequest.get("http://api.busline.example/services/pc.ashx", AppAdvertiseRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Success is decided from the raw response, and headMessage supplies the text for
				// either branch.
				boolean mResult = AppAdvertiseRequestApi.isRequestSuccessful(t);
				if(mResult){
					getAdSuccess(AppAdvertiseRequestApi.headMessage());
				}else{
					getAdFailed(AppAdvertiseRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// getAdFailed has an empty body, so after a failure no adapter or dots are set up.
				getAdFailed(strMsg);
			}
			
		});
	}
	
	
	
	/**
	 * 获取广告成功
	 * @param msg
	 */
	private void getAdSuccess(String msg){
		// The list is read back from AppAdvertiseRequestApi after the success check. A null list
		// skips building pages and dots, but an adapter over mAvView is still set.
		List<AppAdvertiseListEntity> list = AppAdvertiseRequestApi.getAppAdvertiseList();
		if(list != null)
		{
			// Clears earlier dots before new ones are added.
			mPageImgLayout.removeAllViews();
			for(int i = 0;i < list.size();i++){
				final AppAdvertiseListEntity advEntity = list.get(i);
				if(advEntity == null){
					continue;
				}
				String code = advEntity.Code;
				//"30"表示首页
				if(!"30".equals(code)){
					continue;
				}
				final List<AppAdvertiseEntity> advList = advEntity.AdvList;
				if(advList != null){
					for(int j = 0; j < advList.size();j++)
					{
						final AppAdvertiseEntity entity = advList.get(j);
						ImageView advView = new ImageView(mContext);
						// Each page is full width and 191.5dp tall; the handler below decodes
						// images for a 360dp by 191.5dp target.
						advView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)mContext.getResources().getDimension(R.dimen.dimen191_5dp)));
						BusBitmapHandler mHandler = new BusBitmapHandler(
								mContext,
								(int)mContext.getResources().getDimension(R.dimen.dimen360dp), 
								(int)mContext.getResources().getDimension(R.dimen.dimen191_5dp));
						mHandler.showImage(advView, entity.ImgUrl);
						advView.setOnClickListener(new OnClickListener() {
							
							public void onClick(View arg0) {
								// StringUtils.isEmpty treats both null and "" as empty, so such
								// adverts respond to a tap but open nothing.
								if(!StringUtils.isEmpty(entity.LinkUrl)){
									Intent intent = new Intent(mContext,WebViewActivity.class);
									intent.putExtra("LinkUrl", entity.LinkUrl);
									intent.putExtra("title", entity.Title);
									mContext.startActivity(intent);
								}
							}
						});
						mAvView.add(advView);
					}
				}
			}
			// 每个广告页一个游标
			imageViews = new ImageView[mAvView.size()];
			for(int i = 0;i<mAvView.size();i++){
				ImageView imageView = new ImageView(mContext);
				int size = (int)mContext.getResources().getDimension(R.dimen.dimen8dp);
				int left = (int)mContext.getResources().getDimension(R.dimen.dimen11dp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
				// A left margin is added only from the second dot onward, so spacing appears
				// between dots but not before the first.
				if(i != 0){
					params.setMargins(left, 0, 0, 0);
				}
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if(i == 0){
					imageViews[i].setBackgroundResource(R.drawable.page_p);
				}else{
					imageViews[i].setBackgroundResource(R.drawable.page_n);
				}
				mPageImgLayout.addView(imageViews[i]);
			}
		}
		//填充ViewPager布局
		mVpAdapter = new GuidePageAdapter(mAvView);
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setOnPageChangeListener(mPageListener);
	}
	
	/**
	 * 获取广告失败
	 * @param strMsg
	 */
	private void getAdFailed(String strMsg){
	}
	
	/**
	 * 获取webview连接地址
	 * @param UserId
	 */
	private void getWebData(int UserId,final int Type){
		// The server type is the grid position plus one, so position 0 sends type 1 and position 4
		// sends type 5.
		String bodyStr = WebRedirectUriRequestApi.getRequestBody(UserId, Type+1);
		String postStr = WebRedirectUriRequestApi.getPostStr(UserId, Type+1, bodyStr);
		BSHttpRequest mRequest = new BSHttpRequest();
		mRequest.get("http://api.busline.example/services/pc.ashx", WebRedirectUriRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				boolean mResult = WebRedirectUriRequestApi.isRequestSuccessful(t);
				if(mResult){
					// The original position, not Type+1, is passed on so the title lookup in
					// mWebTitles lines up with the grid.
					getWebSuccess(Type);
				}else{
					getWebFailed(WebRedirectUriRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				getWebFailed(strMsg);
			}
			
		});
	}
	
	/**
	 * 获取webview连接地址成功，打开webview
	 * @param position
	 */
	private void getWebSuccess(int position){
		// The URL is read from WebRedirectUriRequestApi after isRequestSuccessful returned true.
		String url = WebRedirectUriRequestApi.getRedirectUri();
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("title", mContext.getResources().getString(mWebTitles[position]));
		intent.putExtra("LinkUrl", url);
		mContext.startActivity(intent);
	}
	
	/**
	 * 获取webview连接地址失败
	 * @param strMsg
	 */
	private void getWebFailed(String strMsg){
		// Shows the server head message or the network failure text.
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 登录
	 */
	private OnClickListener loginListener = new OnClickListener() {

		
		public void onClick(View v) {
			String strMobile = MyDefaultSharePreferences.getMobile();
			int UserId = MyDefaultSharePreferences.getUserID();
			//如果本地已有登录后的数据则跳转侧滑界面
			if (!StringUtils.isEmpty(strMobile) && UserId != -1) {
				Intent intent = new Intent(mContext, SlidingMenuActivity.class);
				mContext.startActivity(intent);
				// The custom transition is applied immediately after startActivity so that it
				// affects this launch.
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
	};

	
	/**
	 * 点击主页GridtView事件
	 */
	private OnItemClickListener mGridItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 1 is the only grid cell handled without a network request.
			if (position == 1) {
				Intent intent = new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
			} else {
				int UserId = MyDefaultSharePreferences.getUserID();
				if(UserId == -1){
					UserId = 0;
				}
				// Any position other than 1 goes through the redirect request; the title lookup
				// later needs the position to be within 0 to 8.
				getWebData(UserId,position);
			}

		}
	};
	
	/**
	 * 广告ViewPager滑动监听
	 */
	private OnPageChangeListener mPageListener = new OnPageChangeListener() {

		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// Highlights the dot at position and resets every other dot; for example, position
				// 2 of 4 leaves dots 0, 1 and 3 as page_n.
				imageViews[position].setBackgroundResource(R.drawable.page_p);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_n);
				}
			}
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * 显示等待动画
	 */
	private void showWaitingView(){
		// Hides any current popup first, then creates a new one with the waiting view offset by
		// -yOffset pixels vertically.
		hideWaitingView();
		int yOffset = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -yOffset);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}
	/**
	 * 隐藏等待动画
	 */
	private void hideWaitingView(){
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset let a second onDestroy pass skip the dismiss.
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * 返回监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  flag = true;
		switch (keyCode) {
		// Back is consumed by returning true and opens the confirmation instead of finishing; all
		// other keys use the default handling.
		case KeyEvent.KEYCODE_BACK:
			exitApp();
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
			
		}
		return flag;
	}
	
	/**
	 * 退出
	 */
	private void exitApp(){
		// Submitting ends the whole process instead of finishing only this activity.
		mDialog.showDialog();
		mDialog.setText("是否确定退出?");
		mDialog.setSubmitListener(new OnClickListener() {
			
			public void onClick(View v) {
				mDialog.cancel();
				// killProcess ends every activity in this process at once.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
}
