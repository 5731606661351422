/*
 * Shows the signed-in user's registration details and lets them copy their invite code. onCreate
 * builds the popup and waiting view, binds the views, then getData sends one request built from
 * the stored user id and mobile. The callback routes to getDataSuccess, which fills the four text
 * fields, or to getDataFailed, which shows the message as a toast. Both paths, and onDestroy, go
 * through hideWaitingView, which removes the shared PopupDialog window.
 */
package com.oblaria.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.UserRegisterInfoEntity;
import com.oblaria.http.api.UserRegisterInfoRequestApi;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

public class PersonActivity extends BaseActivity{
	/**
	 * Held for the invite-code listener, inside which this is the listener object, not the
	 * activity.
	 */
	private PersonActivity mContext;
	private TitleView mTitle;
	private TextView mName;
	private TextView mTel;
	private TextView mIdCard;
	private TextView mInvideCode;
	private Button mInvideCodeBtn;
	
	private WaitingView mWaitingView;
	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_layout);
		mContext = PersonActivity.this;
		
		// Order matters: getData shows the waiting view built in initData, and its success path
		// writes into the text views found in initView.
		initData();
		initView();
		getData();
	}
	private void initData(){
		mWindowManager = this.getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(R.string.loading), true, false);
	}
	
	private void initView(){
		mTitle = (TitleView)findViewById(R.id.title);
		mTitle.setTitle(this.getResources().getString(R.string.slide_setting));
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonActivity.this.finish();
			}
		});
		
		mName = (TextView) findViewById(R.id.name);
		mTel = (TextView) findViewById(R.id.tel);
		mIdCard = (TextView) findViewById(R.id.idcard);
		mInvideCode = (TextView) findViewById(R.id.invidecode);
		mInvideCodeBtn = (Button) findViewById(R.id.invidebtn);
		mInvideCodeBtn.setOnClickListener(invideCodeBtnListener);
	}
	
	private void getData(){
		showWaitingView();
		int userid = MyDefaultSharePreferences.getUserID();
		// A stored -1 is sent as user id 0; any other value is sent unchanged.
		if(userid == -1){
			userid = 0;
		}
		String mobile = MyDefaultSharePreferences.getMobile();
		String bodyStr = UserRegisterInfoRequestApi.getRequestBody(userid, mobile);
		String postStr = UserRegisterInfoRequestApi.getPostStr(userid, mobile, bodyStr);
		BSHttpRequest bsh = new BSHttpRequest();
		bsh.get("http://api.bus-app.example/services/api.ashx", UserRegisterInfoRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				// The API class judges the response, and headMessage supplies the text for either
				// outcome; transport failures below pass the HTTP library's own message instead.
				if (UserRegisterInfoRequestApi.isRequestSuccessful(t)) {
					getDataSuccess(UserRegisterInfoRequestApi.headMessage());
				} else {
					getDataFailed(UserRegisterInfoRequestApi.headMessage());
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				getDataFailed(strMsg);
			}
		});
	}
	
	private void getDataSuccess(String msg){
		hideWaitingView();
		// The entity comes from UserRegisterInfoRequestApi, not from the response object; when it
		// is null the waiting view still closes and the fields keep their layout text.
		UserRegisterInfoEntity entity = UserRegisterInfoRequestApi.getUserRegisterInfoEntity();
		if(entity != null){
			mName.setText(entity.CName);
			mTel.setText(entity.Mobile);
			mIdCard.setText(entity.CardId);		
			mInvideCode.setText(entity.InviteCode);
		}
	}
	
	private void getDataFailed(String strMsg){
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	} 
	
	private View.OnClickListener invideCodeBtnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Copies whatever the invite-code field currently shows, which stays as the layout set
			// it until a successful load fills it.
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(mInvideCode.getText());
			Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_copy), Toast.LENGTH_SHORT).show();
		}
		
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes the waiting panel from the WindowManager so it does not outlive the activity.
		hideWaitingView();
	}
	
	private void showWaitingView(){
		// Hiding first keeps the same view from being added twice; removing a view that is not
		// shown throws inside PopupDialog.hide and is caught there.
		hideWaitingView();
		int offsetY = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		// The panel wraps its content and, with PopupDialog's centered gravity, sits offsetY
		// pixels above screen center.
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -offsetY);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}
	
	private void hideWaitingView(){
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
