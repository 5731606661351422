/*
 * Screen for choosing a rental bus type. initView builds the title bar, the list and a waiting
 * popup, then getData fetches the types with a GET request while the popup is shown. On success,
 * the list held by GetBusModelListRequestApi is passed to the adapter. A failed request or a
 * failed response check shows the message as a toast. Tapping an entry returns it to the caller as
 * the "resultData" extra with RESULT_OK and closes the screen.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.BusModelEntity;
import com.oblaria.http.api.GetBusModelListRequestApi;
import com.oblaria.ui.adapter.BusModeListViewAdapter;
import com.oblaria.ui.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车类型
 * 
 *
 */
public class BusModelActivity extends BaseActivity{
	private Context mContext;
	private TitleView mTitle;		//标题
	private ListView mListView;
	private BusModeListViewAdapter mAdapter;
	private WaitingView mWaitingView;
	
	/**
	 * Starts empty and is replaced with the fetched list; item clicks index into it.
	 */
	private List<BusModelEntity> mList = new ArrayList<BusModelEntity>();
	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		mContext = this;
		initData();
		initView();
	}

	private void initData(){
	}
	private void initView() {
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		// The waiting view is shown inside mPopupDialog, so both must exist before showWaitingView
		// runs.
		mWaitingView = new WaitingView(this, mPopupDialog, getResources()
				.getString(R.string.loading), true, false);

		mTitle = (TitleView)findViewById(R.id.title);
		mTitle.setTitle("租车类型");
		mTitle.setBackButtonImage(R.drawable.back_selector);

		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new BusModeListViewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemListener);
		// Called last, because the callbacks use the adapter and popup set up above.
		getData();
	}
	private void getData(){

		showWaitingView();
		String bodyStr = GetBusModelListRequestApi.getRequestBody();
		String postStr = GetBusModelListRequestApi.getPostStr(bodyStr);
		BSHttpRequest request = new BSHttpRequest();
		// The callbacks run getBusModelSuccess or getBusModelFailed, and each of these hides the
		// waiting popup.
		request.get("http://api.busapp.example/services/pc.ashx",GetBusModelListRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// headMessage and getBusModelList are read only after isRequestSuccessful has been
				// called on this response.
				if (GetBusModelListRequestApi.isRequestSuccessful(t)) {
					getBusModelSuccess(GetBusModelListRequestApi.headMessage());
				} else {
					getBusModelFailed(GetBusModelListRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				getBusModelFailed(strMsg);
			}
		});
	}
	
	private OnItemClickListener itemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on the adapter showing mList in the same order, so the tapped position
			// matches the same entry.
			BusModelEntity entity = mList.get(position);
			Intent data = new Intent();
			data.putExtra("resultData", entity);
			setResult(RESULT_OK, data);
			finish();
		}
	};
	
	private void getBusModelSuccess(String msg){
		hideWaitingView();
		// Replaces the list reference so later clicks index the same data the adapter now shows.
		mList = GetBusModelListRequestApi.getBusModelList();
		mAdapter.updateAdapter(mList);
		
	}
	private void getBusModelFailed(String strMsg){
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}
	@Override
	public void onDestroy() {
		// Takes the popup down before the base class destroys the activity and removes it from the
		// activity stack.
		hideWaitingView();
		super.onDestroy();
	}
	
	private void showWaitingView() {
		// Hiding first prevents a second popup from being stacked when a request starts while one
		// is already showing.
		hideWaitingView();
		int py = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);
		int width = LayoutParams.WRAP_CONTENT;
		int height = LayoutParams.WRAP_CONTENT;
		// The negative y offset moves the popup up by the waiting_view_y_offset dimension.
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, width,
				height, 0, -py);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}
	
	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
