/*
 * Collects a user name, an ID-card number and an optional invite code for the phone number passed
 * in by the launching screen, checks them, and sends a registration request over HTTP. A click on
 * the register button runs checkInformation, which fills mUserName and mIdCard. Only when that
 * check passes does the listener show the waiting popup, build the request from those fields and
 * send it. The callback leads to registerSuccess, which stores the user id, mobile and name that
 * RegisterRequestApi reports into shared preferences and finishes with RESULT_OK. Otherwise it
 * leads to registerFailed, which shows the message and leaves the screen open for another try.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.RegisterRequestApi;
import com.oblaria.ui.view.MyProgressDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.IDCard;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SoftInputUtils;

public class RegisterNextActivity extends BaseActivity {

    private Context mContext;
    private EditText mUserText;
    private EditText mIdCardText;
    private EditText mInvitecodeText;
    private Button mRegisterButton;
    /**
     * Read once in onCreate from the "phoneNum" intent extra; it is null if the launching Intent
     * carried no such extra.
     */
    private String mPhoneNum;
    /**
     * mUserName and mIdCard are overwritten with trimmed field text on every register click, even
     * a click that fails validation, and are read straight afterwards to build the request body.
     */
    private String mUserName;
    private String mIdCard;
    private MyProgressDialog mProgressDialog;
    private MyToast mToast;
    private TitleView mTitle;
    private Button mSmsButton;
    private WindowManager mWindowManager = null;
    private WaitingView mWaitingView;
    /**
     * Hosts mWaitingView; both are created in initView, and showWaitingView and hideWaitingView
     * dereference them without null checks.
     */
    private PopupDialog mPopupDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_next_layout);
        
        mContext = this;
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        // initData runs before initView wires the register button, so mToast already exists when
        // checkInformation first uses it.
        initData();
        initView();
    }

    private void initData() {
        mProgressDialog = new MyProgressDialog(mContext);
        mToast = new MyToast(mContext);
    }

    private void initView() {
        mWindowManager = getWindowManager();
        mPopupDialog = new PopupDialog();
        // The waiting view is bound to mPopupDialog here and placed into a window through
        // mWindowManager only when showWaitingView runs.
        mWaitingView = new WaitingView(RegisterNextActivity.this, mPopupDialog,
                getResources().getString(R.string.loading), true, false);
        
        mTitle = (TitleView)findViewById(R.id.title);
        mTitle.setTitle("请输入注册手机号码");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(backListener);
        
        mUserText = (EditText)findViewById(R.id.username);
        mIdCardText = (EditText)findViewById(R.id.idcard);
        mInvitecodeText = (EditText)findViewById(R.id.invitecode);
        mRegisterButton = (Button)findViewById(R.id.next);
        
        mRegisterButton.setOnClickListener(registerListener);
    }
    
    /**
     * Called only after isRequestSuccessful returned true for the response. It copies the user id,
     * mobile and name that RegisterRequestApi exposes into preferences, commits them with a single
     * save, and then returns RESULT_OK so the caller can tell that registration completed.
     */
    private void registerSuccess(String strMsg) {
        
        hideWaitingView();
        int userId = RegisterRequestApi.getUserId();
        String mobile = RegisterRequestApi.getMobile();
        String cName = RegisterRequestApi.getCName();
        MyDefaultSharePreferences.setUserID(userId);
        MyDefaultSharePreferences.setMobile(mobile);
        MyDefaultSharePreferences.setCName(cName);
        MyDefaultSharePreferences.save();

        Toast.makeText(RegisterNextActivity.this, strMsg, Toast.LENGTH_SHORT).show();
        
        setResult(RESULT_OK);
        finish();
        
    }
    
    /**
     * Leaves the activity and its fields as they are, so the user can edit the input and press
     * register again.
     */
    private void registerFailed(String strMsg) {
        Toast.makeText(RegisterNextActivity.this, strMsg, Toast.LENGTH_SHORT).show();
        
        hideWaitingView();
    }
    
    private OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };
    
    private OnClickListener registerListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            
            
            // When validation fails, checkInformation has already shown its own toast, and no
            // request is sent.
            if(checkInformation()) {
                showWaitingView();
                
                SoftInputUtils.setHideSoftInput(mContext, v);
                // The fifth argument is the trimmed invite code, which is never validated and may
                // be empty; the third is a fixed document-type label.
                String regBody = RegisterRequestApi.getRequestBody(mPhoneNum, mUserName, "身份证", mIdCard, mInvitecodeText.getText().toString().trim());
                // The body is combined with the phone number into the single string that
                // RegisterRequestApi turns into request parameters.
                String regStr = RegisterRequestApi.getPostStr(mPhoneNum, regBody);
                
                BSHttpRequest request = new BSHttpRequest();
                request.get("http://api.carrier.example/services/pc.ashx", 
                        RegisterRequestApi.getRequestParams(regStr), 
                        new AjaxCallBack<Object>() {

                            @Override
                            public void onSuccess(Object t) {
                                super.onSuccess(t);
                                
                                // A response that arrives can still carry a rejected registration:
                                // isRequestSuccessful decides which path runs, and headMessage
                                // supplies the text shown in either case.
                                if(RegisterRequestApi.isRequestSuccessful(t)) {
                                    registerSuccess(RegisterRequestApi.headMessage());
                                } else {
                                    registerFailed(RegisterRequestApi.headMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                    String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                
                                // Transport or HTTP errors arrive here, and the library's message
                                // is shown as it is.
                                registerFailed(strMsg);
                                
                            }
                   
                });
            }
            
        }
    };
    
    
    /**
     * Checks run in a fixed order: empty name, empty ID card, then ID-card format. The first
     * failure shows its toast and returns false. For example, a name of "Li" with an empty ID
     * field reaches the second branch, shows toast_idcard_isnull and returns false without running
     * IDCardValidate.
     */
    private boolean checkInformation() {
        boolean isRes = false;
        
        mUserName = mUserText.getText().toString().trim();
        mIdCard = mIdCardText.getText().toString().trim();
        
        if(mUserName.equals("")) {
            mToast.showToast();
            mToast.setText(R.string.toast_username_isnull);
        } else if(mIdCard.equals("")) {
            mToast.showToast();
            mToast.setText(R.string.toast_idcard_isnull);
        } else if(!IDCard.IDCardValidate(mIdCard)) {
            mToast.showToast();
            mToast.setText(R.string.toast_idcard_iswrong);
            
        } else {
            isRes = true;
        }
        
        return isRes;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the waiting popup so it does not stay attached to the window once the activity
        // is gone.
        hideWaitingView();
        if(mProgressDialog != null) {
            mProgressDialog.dismissProgressDialog();
            mProgressDialog = null;
        }
        if(mToast != null) {
            mToast.close();
            mToast = null;
        }
    }
    
    
    /**
     * Hiding first means repeated calls do not stack a second popup. The popup is sized to wrap
     * its content, with an x offset of 0 and a y offset of the negated waiting_view_y_offset
     * dimension.
     */
    private void showWaitingView() {
        hideWaitingView();
        
        int yOffset = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
        mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -yOffset);
        mPopupDialog.show();
        mWaitingView.showLoadding();
    }
    
    private void hideWaitingView() {
        mPopupDialog.hide();
        mWaitingView.cancelLoadding();
    }
}
