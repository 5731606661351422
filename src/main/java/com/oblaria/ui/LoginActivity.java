/*
 * Handles login by phone number and SMS verification code. The SMS button checks the number,
 * starts a 60-second countdown on the button and requests a code; a successful reply writes the
 * returned code straight into the code field. The login button checks both fields and sends the
 * number and code. On success it saves the user ID, mobile and name to shared preferences, then
 * starts either the activity reported by BaseActivity.getTopActivity or MainActivity, and
 * finishes. Every request shows a popup waiting view over the window, and both the success and
 * failure paths hide it again.
 */
package com.oblaria.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.GetVerifyCodeRequestApi;
import com.oblaria.http.api.HttpAddress;
import com.oblaria.http.api.LoginRequestApi;
import com.oblaria.ui.view.MyProgressDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.CountDownTimer;
import com.oblaria.util.FileUtil;
import com.oblaria.util.MobileUtils;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SmsObject;
import com.oblaria.util.SoftInputUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity {

	private Context mContext;
	private TitleView mTitle;
	private EditText mPhoneText;
	private EditText mPasswordText;
	private Button mLoginButton;
	private Button mSmsButton;
	private Button mRegisterButton;
	private MyToast mToast;
	/**
	 * Holds the phone number taken from the field when the last verification or login request was
	 * sent.
	 */
	private String mMobile;
	/**
	 * Recreated on every onResume, so the countdown always starts from a fresh 60 seconds.
	 */
	private TimeCount mCount;
	private MyProgressDialog mProgressDialog;

	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	private WaitingView mWaitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mContext = this;
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mProgressDialog = new MyProgressDialog(mContext);
		mToast = new MyToast(mContext);
		HttpAddress.setDeviceIMEI(FileUtil.getDeviceIMEI(this));
		MyDefaultSharePreferences.load(mContext);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {

		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		// The waiting view is built once here around the shared popup, and showWaitingView and
		// hideWaitingView reuse it for every request.
		mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(R.string.loading), true, false);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("客户端登录");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);
		mPhoneText = (EditText) findViewById(R.id.phone);
		mPasswordText = (EditText) findViewById(R.id.password);
		mPasswordText.setClickable(false);

		// Must run after mPhoneText is looked up, because it fills that field with the last saved
		// mobile number.
		loadLoginPref();

		mSmsButton = (Button) findViewById(R.id.sms);
		mSmsButton.setOnClickListener(smsListener);
		mRegisterButton = (Button) findViewById(R.id.register);
		mRegisterButton.setOnClickListener(registerListener);
		mLoginButton = (Button) findViewById(R.id.login);
		mLoginButton.setOnClickListener(loginListener);

	}

	/**
	 * 请求获取短信验证码时，调用该方法
	 * 
	 * @param msg
	 */
	private void getVerifyCodeSuccess(String msg) {
		hideWaitingView();
		// Puts the code returned by the server into the code field, so the user can log in without
		// typing it.
		mPasswordText.setText(GetVerifyCodeRequestApi.getVCode());
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 请求获取短信验证码失败时，调用该方法
	 * 
	 * @param strMsg
	 */
	private void getVerifyCodeFailed(String strMsg) {
		Toast.makeText(LoginActivity.this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/**
	 * 请求用户登录成功时，调用该方法
	 * 
	 * @param msg
	 */
	private void loginSuccess(String msg) {
		hideWaitingView();
		// These values are read from LoginRequestApi's static accessors, which the login callback
		// calls only after isRequestSuccessful returns true.
		int userId = LoginRequestApi.getUserId();
		String mobile = LoginRequestApi.getMobile();

		String cname = LoginRequestApi.getCName();

		saveUserPref(userId, mobile, cname);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

		// return to the top activity, or start MainActivity
		BaseActivity activity = BaseActivity.getTopActivity();
		if (activity != null) {
			try {
				// invoke top activity
				ComponentName component = new ComponentName("com.oblaria", activity.toString());
				Intent intent = new Intent();
				intent.setComponent(component);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// Runs in both branches, so the login screen never stays on the back stack after a
		// successful login.
		finish();
	}

	/**
	 * 请求用户登录失败时，调用该方法
	 * 
	 * @param msg
	 */
	private void loginFailed(String msg) {
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/**
	 * 加载用户登录成功后保存的用户信息
	 */
	private void loadLoginPref() {
		String mobile = MyDefaultSharePreferences.getMobile();
		mPhoneText.setText(mobile);
	}

	/**
	 * 检查用户登录输入框中填写的使用信息
	 * 
	 * @return
	 */
	private boolean checkInformation() {
		// The checks run in order (empty number, empty code, invalid number), and only the toast
		// for the first failing check is shown.
		String user = mPhoneText.getText().toString().trim();
		String password = mPasswordText.getText().toString().trim();
		boolean isfit = false;
		if (user.equals("")) {
			mToast.showToast();
			mToast.setText(R.string.toast_username_isnull);
		} else if (password.equals("")) {
			mToast.showToast();
			mToast.setText(R.string.toast_sms_isnull);
		} else if (!MobileUtils.isMobileNumber(user)) {
			mToast.showToast();
			mToast.setText(R.string.toast_mobile_iswrong);
		} else {
			isfit = true;
		}
		return isfit;
	}

	/**
	 * 保存用户登录成功后的用户信息
	 * 
	 * @param userId
	 * @param mobile
	 * @param cname
	 */
	public void saveUserPref(int userId, String mobile, String cname) {
		MyDefaultSharePreferences.setUserID(userId);
		MyDefaultSharePreferences.setMobile(mobile);
		MyDefaultSharePreferences.setCName(cname);
		MyDefaultSharePreferences.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ConstantUtil.REGISTER:
			// 返回时，判断返回码
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen cancels a running countdown and restores the button to its
		// clickable "verify" state before the new timer is created.
		if (mCount != null) {
			mCount.cancel();
			mSmsButton.setText("验证");
			mSmsButton.setClickable(true);
			mSmsButton.setBackgroundResource(R.drawable.sms);
		}
		// 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so the button counts down from
		// about 60.
		mCount = new TimeCount(60 * 1000, 1000);
	}

	/**
	 * 短信监听回调
	 */
	private Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("smsHandler 执行了.....");
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mSmsButton.setText("重新验证");
			mSmsButton.setClickable(true);
			mSmsButton.setBackgroundResource(R.drawable.sms);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mSmsButton.setClickable(false);
			// Integer division gives whole seconds, for example 45500 ms remaining shows 45.
			mSmsButton.setText(millisUntilFinished / 1000 + "秒");
			mSmsButton.setBackgroundResource(R.drawable.btn_style_one_disabled);
		}
	}

	private View.OnClickListener smsListener = new View.OnClickListener() {
		@Override
		@SuppressLint("ShowToast")
		public void onClick(View v) {
			mMobile = mPhoneText.getText().toString();
			if (!mMobile.equals("") && MobileUtils.isMobileNumber(mMobile)) {

				showWaitingView();
				// 开始发送短信
				int Type = 1;

				// The countdown starts before the request is sent, so the button stays locked for
				// the full minute even if the request fails.
				mCount.start();
				// 设置短信内容，并发送
				String bodyStr = GetVerifyCodeRequestApi.getRequestBody(mMobile, Type);
				String postStr = GetVerifyCodeRequestApi.getPostStr(mMobile, bodyStr);
				new BSHttpRequest().get("http://api.transit.example/services/pc.ashx", GetVerifyCodeRequestApi.getRequestParams(postStr),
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
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								getVerifyCodeFailed(strMsg);
							}
						});
			} else {
				mToast.showToast();
				mToast.setText(R.string.toast_mobile_iswrong);
			}
		}
	};

	/**
	 * 监听短信内容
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

	private SmsObserver smsObserver;

	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkInformation()) {
				showWaitingView();

				SoftInputUtils.setHideSoftInput(mContext, v);

				// log in with the number that was just validated
				mMobile = mPhoneText.getText().toString().trim();
				String bodyStr = LoginRequestApi.getRequestBody(mMobile, mPasswordText.getText().toString());
				String postStr = LoginRequestApi.getPostStr(mMobile, mPasswordText.getText().toString(), bodyStr);
				new BSHttpRequest().get("http://api.transit.example/services/pc.ashx", LoginRequestApi.getRequestParams(postStr),
						new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (LoginRequestApi.isRequestSuccessful(t)) {
									loginSuccess(LoginRequestApi.headMessage());
								} else {
									loginFailed(LoginRequestApi.headMessage());
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								loginFailed(strMsg);
							}
						});
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoftInputUtils.setHideSoftInput(mContext, v);
			Intent intent = new Intent(mContext, RegisterActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, ConstantUtil.REGISTER);
		}
	};

	@Override
	protected void onDestroy() {
		// Hides the popup and releases the dialog, toast and countdown so that none of them
		// outlives the activity; hideWaitingView depends on mPopupDialog having been created in
		// initView.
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
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
	}

	private void showWaitingView() {
		// Hiding first keeps repeated requests from stacking popups on top of each other.
		hideWaitingView();
		int y_offset = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		// The popup wraps its content and uses the negated dimension value as its vertical offset,
		// with no horizontal offset.
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -y_offset);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
