/*
 * Lets a user type feedback and submit it to the server. Tapping submit hides the keyboard and
 * trims the text. Empty text only shows a toast. A user with a stored ID other than -1 and a
 * non-empty stored mobile sends the message while a waiting dialog is shown, and anyone else is
 * sent to LoginActivity. A successful answer toasts the server's message and closes the screen; a
 * failed one toasts the error and keeps the text so the user can try again.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.PostInfoRequestApi;
import com.oblaria.ui.view.AudioRecordButton;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SoftInputUtils;

public class FeedBackActivity extends BaseActivity {
	private Context mContext;
	private EditText mMessageEditText;
	private Button mOkButton;
	private TitleView mTitle;
	/**
	 * Used only for the empty-message warning; closed and released in onDestroy.
	 */
	private MyToast mToast;
	/**
	 * 等待窗体
	 */
	private WaitingView mWaitingView;
	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;

	/**
	 * Holds the trimmed text of the latest submit tap.
	 */
	private String mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_layout);
		mContext = this;
		initData();
		initView();
	}

	private void initData() {
		mToast = new MyToast(mContext);
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources()
				.getString(R.string.loading), true, false);
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("意见反馈");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);
		mMessageEditText = (EditText) findViewById(R.id.message);
		
		 // The layout includes voice recording views; both the record list and the record button
		 // are hidden, so only text feedback is offered.
		 LinearLayout rl_voice =  (LinearLayout) findViewById(R.id.record_list);
		 rl_voice.setVisibility(View.GONE);
		
		 AudioRecordButton button_voice = (AudioRecordButton)findViewById(R.id.recordSelect);
		 button_voice.setVisibility(View.GONE);
		
		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setText("提交");
		mOkButton.setOnClickListener(okListener);
	}

	/**
	 * 返回按钮监听函数
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FeedBackActivity.this.finish();
		}
	};

	/**
	 * 提交按钮监听函数
	 */
	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoftInputUtils.setHideSoftInput(mContext, mMessageEditText);
			mMessage = mMessageEditText.getText().toString().trim();
			// Text made only of whitespace is empty after trim, so it also gets the warning toast.
			if (mMessage.equals("")) {
				mToast.showToast();
				mToast.setText(R.string.toast_feedback_isnull);
			}
			else if(MyDefaultSharePreferences.getUserID() != -1 && !MyDefaultSharePreferences.getMobile().equals("")){
				showWaitingView();
				// The stored mobile is used both inside the body and again in the outer post
				// string.
				String body = PostInfoRequestApi.getRequestBody(MyDefaultSharePreferences.getMobile(), mMessage);
				String postStr = PostInfoRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), body);
				BSHttpRequest request = new BSHttpRequest();
				request.get("http://api.busapp.example/services/pc.ashx",
						PostInfoRequestApi.getRequestParams(postStr),
						new AjaxCallBack<Object>() {
							public void onSuccess(Object t) {
								super.onSuccess(t);
								// In both branches the message shown to the user comes from the
								// helper's headMessage.
								if (PostInfoRequestApi.isRequestSuccessful(t)) {
									feedBackSuccess(PostInfoRequestApi.headMessage());
								} else {
									feedBackFailed(PostInfoRequestApi.headMessage());
								}
							};

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								feedBackFailed(strMsg);
							}
						});
			}else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	private void feedBackSuccess(String msg) {
		// The dialog is hidden before finish so it does not stay attached to the window manager.
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		this.finish();
	}

	private void feedBackFailed(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	private void showWaitingView() {
		// Hides any earlier dialog first, so a second submit does not stack waiting views.
		hideWaitingView();
		int yOffset = 0;
		/**
		 * get the margin top for the title height
		 */
		yOffset = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);

		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0,
				-yOffset);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps this safe if initData never created the toast, and nulling the
		// field drops the reference after closing.
		if (mToast != null) {
			mToast.close();
			mToast = null;
		}
	}
}
