/*
 * Runs the rating screen for one order. initData reads the "OrderId" intent extra and prepares a
 * waiting popup. initView builds a five-slot star grid and wires the OK button. On OK, the chosen
 * star count and the typed message go into a request built by PostStarRequestApi. The reply either
 * closes the screen with RESULT_OK or shows a toast and leaves the screen open.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.PostStarRequestApi;
import com.oblaria.ui.adapter.StarGridViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SoftInputUtils;

import java.util.ArrayList;

public class StarActivity extends BaseActivity {
	private Context mContext;

	private TitleView mTitle;
	private GridView mGridView;
	private StarGridViewAdapter mAdapter;
	
	private EditText mMessageEditText;
	private Button mOkButton;

	/**
	 * Starts empty, but initData overwrites it with the "OrderId" extra, which is null when the
	 * intent lacks that extra.
	 */
	private String orderId = "";
	private String mMessage;

	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	private WaitingView mWaitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_layout);

		this.mContext = this;
		initData();
		initView();
	}

	/**
	 * Must run before any tap on OK, because okListener uses the popup, the waiting view and the
	 * order id set here.
	 */
	private void initData() {
		mWindowManager = this.getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog,
				getResources().getString(R.string.loading), true, false);
		orderId = getIntent().getStringExtra("OrderId");
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("评价");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);

		mGridView = (GridView) findViewById(R.id.star_gridview);
		// one entry per star slot
		ArrayList<String> list = new ArrayList<String>();
		list.add("1");
		list.add("1");
		list.add("1");
		list.add("1");
		list.add("1");
		// Five entries give five star slots. Their string values are not read here; the chosen
		// rating is later taken from the adapter through getStar.
		mAdapter = new StarGridViewAdapter(mContext, list, R.layout.star_gridview_item);
		mGridView.setAdapter(mAdapter);

		mMessageEditText = (EditText) findViewById(R.id.message);
		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setOnClickListener(okListener);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	private View.OnClickListener okListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoftInputUtils.setHideSoftInput(mContext, mMessageEditText);
			
			showWaitingView();
			
			// The rating is whatever the adapter holds at tap time, and the same value goes into
			// both the body and the post string.
			int starValue = mAdapter.getStar();
			
			String bodyStr = PostStarRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(), MyDefaultSharePreferences.getMobile(), orderId, starValue, mMessageEditText.getText().toString());
			
			// Wraps the body built above, together with mobile, order id and star count, into the
			// string sent as request parameters.
			String postStr = PostStarRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), orderId, starValue, bodyStr);
		
			
			BSHttpRequest request = new BSHttpRequest();
	        request.get("http://api.transit.example/services/pc.ashx", PostStarRequestApi.getRequestParams(postStr),
	                new AjaxCallBack<Object>() {

	                    @Override
					public void onSuccess(Object t) {
	                        super.onSuccess(t);
	                        
							// In both branches the toast text comes from
							// PostStarRequestApi.headMessage(), not from t itself.
							if (PostStarRequestApi.isRequestSuccessful(t)) {
								
								starSuccess(PostStarRequestApi.headMessage());
								
							} else {
								
								starFailed(PostStarRequestApi.headMessage());
							}

						}

	                    @Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
	                        super.onFailure(t, errorNo, strMsg);
	                        
	                        // A transport failure takes the same path as a rejected rating: it
	                        // toasts the library's message and hides the waiting view, leaving the
	                        // screen open for another tap.
	                        starFailed(strMsg);
	                        
	                    }
	                });
	        
		}
	};
	
	private void starSuccess(String msg) {
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent();
		// RESULT_OK with an empty intent tells the caller only that the rating was accepted.
		setResult(Activity.RESULT_OK, intent);
		
		finish();
	}
	
	private void starFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}
	
	private void showWaitingView() {
		// Hides first, then builds the popup again from the same waiting view each time it is
		// shown.
		hideWaitingView();
		// Despite the variable's name, the value read is the waiting-view offset dimension, which
		// is passed negated as the vertical offset.
		int statusBarHeight = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0,
				-statusBarHeight);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
