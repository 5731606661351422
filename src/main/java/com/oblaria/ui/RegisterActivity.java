/*
 * Runs the first registration step: the user enters a phone number, requests an SMS verification
 * code, and submits phone plus code for a server check. A TimeCount locks the code button for 60
 * seconds after each request, and a shared PopupDialog shows a waiting view during both requests.
 * When the check passes it starts RegisterNextActivity for a result and, if that returns
 * RESULT_OK, passes RESULT_OK up and closes.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CheckRegisterRequestApi;
import com.oblaria.http.api.GetVerifyCodeRequestApi;
import com.oblaria.ui.view.MyProgressDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.CountDownTimer;
import com.oblaria.util.MobileUtils;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SmsObject;
import com.oblaria.util.SoftInputUtils;

import org.apache.commons.lang.StringUtils;

public class RegisterActivity extends BaseActivity {
	private TitleView mTitle;
	/**
	 * mPasswordText holds the verification code, filled by hand, by a successful code request, or
	 * by SmsObserver.
	 */
	private EditText mPhoneText, mPasswordText;
	private Button mSmsButton, mNextButton;
	private CheckBox mCheckBox;
	private TextView mCheckText;
	private MyProgressDialog mProgressDialog;
	private MyToast mToast;
	private Context mContext;

	/**
	 * mPhone and mSms are the trimmed values set by checkInformation; mPhoneNum is the untrimmed
	 * text read by the code-request listener.
	 */
	private String mPhone, mSms, mPhoneNum;

	private WaitingView mWaitingView;
	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		mContext = this;
		initData();
		initView();
	}

	private void initData() {
		mProgressDialog = new MyProgressDialog(mContext);
		mToast = new MyToast(mContext);
		// This timer is replaced in onResume, which runs after onCreate, so a click starts the
		// instance made there.
		mCount = new TimeCount(60000, 1000);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			RegisterActivity.this.finish();
		}
	};

	private View.OnClickListener smsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mPhoneNum = mPhoneText.getText().toString();
			if (mPhoneNum.equals("")
					|| !MobileUtils.isMobileNumber(mPhoneNum)) {
				mToast.showToast();
				mToast.setText(R.string.toast_mobile_iswrong);
			} else {
				showWaitingView();
				int Type = 0;
				// The countdown starts before the request, so the button stays locked for the full
				// 60 seconds whether the request succeeds or fails.
				mCount.start();
				String bodyStr = GetVerifyCodeRequestApi.getRequestBody(
						mPhoneNum, Type);
				String postStr = GetVerifyCodeRequestApi.getPostStr(mPhoneNum,
						bodyStr);

				BSHttpRequest bsh = new BSHttpRequest();
				bsh.get("http://api.bus-app.example/services/api.ashx",
						GetVerifyCodeRequestApi.getRequestParams(postStr),
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);

								if (GetVerifyCodeRequestApi.isRequestSuccessful(t)) {
									getVerifyCodeSuccess(GetVerifyCodeRequestApi.headMessage());
								} else {
									getVerifyCodeFailed(GetVerifyCodeRequestApi.headMessage());
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								getVerifyCodeFailed(strMsg);
							}
						});

			}
		}
	};

	private View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkInformation also stores the trimmed phone in mPhone, which the request below
			// and checkRegisterSuccess use.
			if (checkInformation()) {
				SoftInputUtils.setHideSoftInput(mContext, v);
				showWaitingView();
				String bodyStr = CheckRegisterRequestApi.getRequestBody(
						mPhone, mPasswordText.getText().toString());
				String postStr = CheckRegisterRequestApi.getPostStr(mPhone,
						mPasswordText.getText().toString(), bodyStr);

				BSHttpRequest bsh = new BSHttpRequest();
				bsh.get("http://api.bus-app.example/services/api.ashx",
						CheckRegisterRequestApi.getRequestParams(postStr),
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);

								if (CheckRegisterRequestApi
										.isRequestSuccessful(t)) {
									checkRegisterSuccess(CheckRegisterRequestApi
											.headMessage());
								} else {
									checkRegisterFailed(CheckRegisterRequestApi
											.headMessage());
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								checkRegisterFailed(strMsg);
							}
						});

			}
		}
	};

	private void initView() {
		mWindowManager = this.getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources()
				.getString(R.string.loading), true, false);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("请输入注册手机号码");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);
		mPhoneText = (EditText) findViewById(R.id.phone);

		mPasswordText = (EditText) findViewById(R.id.password);
		mPasswordText.setClickable(false);
		mSmsButton = (Button) findViewById(R.id.sms);
		mSmsButton.setOnClickListener(smsListener);
		mNextButton = (Button) findViewById(R.id.next);
		mNextButton.setOnClickListener(nextListener);
		mCheckBox = (CheckBox) findViewById(R.id.check);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (checked) {
					mNextButton.setEnabled(true);
				} else {
					mNextButton.setEnabled(false);
				}

			}

		});
		// Set after the listener is attached so that, if the layout leaves the box unchecked, the
		// callback runs and enables the next button.
		mCheckBox.setChecked(true);
		mCheckText = (TextView) findViewById(R.id.check_text);
		mCheckText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "法律声明及隐私政策");
				// The agreement address comes from stored preferences and is passed to
				// WebViewActivity under the LinkUrl key.
				intent.putExtra("LinkUrl",
						MyDefaultSharePreferences.getRegAgreeUrl());
				mContext.startActivity(intent);
			}

		});

	}

	private void getVerifyCodeSuccess(String msg) {
		hideWaitingView();
		// The code returned by GetVerifyCodeRequestApi is placed in the code field, so the user
		// can submit without typing it.
		mPasswordText.setText(GetVerifyCodeRequestApi.getVCode());
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	private void getVerifyCodeFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	private void checkRegisterSuccess(String msg) {
		hideWaitingView();
		Intent intent = new Intent(mContext, RegisterNextActivity.class);
		intent.putExtra("phoneNum", mPhone);
		intent.putExtra("verifyCode", mPasswordText.getText().toString());
		// ConstantUtil.REGISTER ties the result back to onActivityResult; the phone and entered
		// code travel as phoneNum and verifyCode extras.
		startActivityForResult(intent, ConstantUtil.REGISTER);
	}

	private void checkRegisterFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	private boolean checkInformation() {
		boolean isValid = false;
		mPhone = mPhoneText.getText().toString().trim();
		mSms = mPasswordText.getText().toString().trim();
		// Checks run in order and only the first failure is shown: with both fields empty the user
		// sees only the empty-phone toast, and the format check runs only once both are filled.
		if (mPhone.equals("")) {
			mToast.showToast();
			mToast.setText(R.string.toast_username_isnull);
		} else if (mSms.equals("")) {
			mToast.showToast();
			mToast.setText(R.string.toast_sms_isnull);
		} else if (!MobileUtils.isMobileNumber(mPhone)) {
			mToast.showToast();
			mToast.setText(R.string.toast_mobile_iswrong);
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Only RESULT_OK from the next step is passed up; any other result leaves this screen open
		// so the user can retry.
		case ConstantUtil.REGISTER:
			if (resultCode == RESULT_OK) {  
				setResult(RESULT_OK);
				this.finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen cancels any running countdown and resets the button, then
		// makes a fresh 60-second timer for the next request.
		if (mCount != null) {
			mCount.cancel();
			mSmsButton.setText("获取验证码");
			mSmsButton.setClickable(true);
			mSmsButton.setBackgroundResource(R.drawable.sms);
		}
		mCount = new TimeCount(60000, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideWaitingView();

		if (mProgressDialog != null) {
			mProgressDialog.dismissProgressDialog();
			mProgressDialog = null;
		}
		if (mToast != null) {
			mToast.close();
			mToast = null;
		}
		// Cancelling the timer here stops later onTick calls from touching the button after the
		// activity is gone.
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}

	}

	/* 短信验证码监听 */
	private SmsObserver smsObserver;

	/**
	 * Only logs each message it receives.
	 */
	private Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("smsHandler 执行了.....");
		}
	};

	/**
	 * On a content change, reads the latest SMS text through SmsObject and puts it in the code
	 * field; an empty result only sets the toast text.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String sms = SmsObject.getSmsFromPhone(mContext);
			if (StringUtils.isEmpty(sms)) {
				mToast.setText("获取失败");
			} else {
				mPasswordText.setText(sms);
			}
		}

	}

	/* 倒计时 */
	private TimeCount mCount;

	/**
	 * Built as (60000, 1000): the button shows whole seconds left, then becomes clickable again
	 * with a retry label when time runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mSmsButton.setText("重新验证");
			mSmsButton.setClickable(true);
			mSmsButton.setBackgroundResource(R.drawable.sms);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSmsButton.setClickable(false);
			// Integer division drops the fraction: 59500 ms left shows as 59.
			mSmsButton.setText(millisUntilFinished / 1000 + "秒");
			mSmsButton
					.setBackgroundResource(R.drawable.btn_style_one_disabled);
		}
	}

	private void showWaitingView() {
		// Clears any panel already shown, since both the code request and the check request open
		// the same PopupDialog view.
		hideWaitingView();
		int offsetY = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0,
				-offsetY);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
