/*
 * Books a commuter bus ride. The user picks a line first, then start and end stations, a departure
 * day and an optional spoken or written message; the station pickers stay locked until a line is
 * chosen. Each picker screen returns through onActivityResult into shared fields. checkInformation
 * reads those fields, and a login check and an HTTP price request follow. A successful price opens
 * the confirm screen with every selection. When the confirm screen returns any result code other
 * than 3, reset() clears the form for the next booking.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.GetLinePriceRequestApi;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.stickylist.SelectStationsActivity;
import com.oblaria.ui.view.CommutingTimeView;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;

import org.apache.commons.lang.StringUtils;

public class CommutingBusActivity extends BaseActivity {

	/**
	 * Holds this activity; it is used to build Intents and toasts and is cast back to Activity
	 * when the time pop-up is created.
	 */
	private Context mContext;

	// 标题
	private TitleView mTitle;
	// 起点栏
	private RelativeLayout mStartLayout;
	// 起点输入框
	private EditText mStartEditText;
	// 终点栏
	private RelativeLayout mEndLayout;
	// 终点输入框
	private EditText mEndEditText;
	// 线路栏
	private RelativeLayout mLineLayout;
	// 线路输入框
	private EditText mLineEditText;
	// 时间栏
	private RelativeLayout mTimeLayout;
	// 时间输入框
	private EditText mTimeEditText;
	// 天数
	private EditText mDaysEditText;
	// 留言栏
	private RelativeLayout mMessageLayout;
	// 留言图标
	private ImageView mMessageImg;
	// 留言标签
	private TextView mMessageTextView;
	// 提交按钮
	private Button mscheduledBtn;

	// 起点
	private String mStart = "";
	// 终点
	private String mEnd = "";
	// 线路
	private String mLine = "";
	// 天数
	private String mDays = "";
	// 时间
	private String mTime = "";
	// 留言语音文件路径
	private String mAudioPath = "";
	// 订单id
	private String mOrderId = "";
	// 出发时间
	private String mGoOutTime = "";
	
	/**
	 * Boarding station from the start picker or from the line picker's "upData". Its Name goes
	 * into the price request, and checkInformation needs it non-null with positive latitude and
	 * longitude.
	 */
	private LineStationEntity mLineStationUp;
	
	/**
	 * Alighting station from the end picker or from the line picker's "downData", checked the same
	 * way as mLineStationUp.
	 */
	private LineStationEntity mLineStationDown;
	
	/**
	 * Selected line. Its LineCode is passed to both station pickers and to the price request, and
	 * while it is null the start and end bars only show a toast.
	 */
	private LineTimeEntity mLineTimeEntity;
	
	private WindowManager mWindowManager = null;
	
	/**
	 * Hosts mWaitingView as the loading overlay; both are created in initView, so show and hide
	 * work only after onCreate.
	 */
	private PopupDialog mPopupDialog = null;
	
	private WaitingView mWaitingView;
	
	private PopMenu mPopMenu;

	/**
	 * Request code for the confirm screen; its result decides in onActivityResult whether the form
	 * is reset.
	 */
	private static final int CONFIRM = 10;

	private MyToast mToast;
	
	private MyDialog mDialog;
	// 留言内容
	private String mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commutingbus_layout);
		mContext = this;

		initData();
		initView();
	}

	private void initData() {
		mToast = new MyToast(mContext);
		mPopMenu = new PopMenu();
	}

	private void initView() {
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(R.string.loading), true, false);
		mDialog = new MyDialog(mContext, R.style.MyDialog);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("预约小车班线");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);

		mStartLayout = (RelativeLayout) findViewById(R.id.start_layout);
		mStartLayout.setOnClickListener(startListener);
		mStartEditText = (EditText) findViewById(R.id.start);
		// With TYPE_NULL the field takes no typing, so its text only ever comes from a picker
		// result or from reset().
		mStartEditText.setInputType(InputType.TYPE_NULL);
		mStartEditText.setOnClickListener(startListener);

		mEndLayout = (RelativeLayout) findViewById(R.id.end_layout);
		mEndLayout.setOnClickListener(endListener);
		mEndEditText = (EditText) findViewById(R.id.end);
		mEndEditText.setInputType(InputType.TYPE_NULL);
		mEndEditText.setOnClickListener(endListener);

		mLineLayout = (RelativeLayout) findViewById(R.id.line_layout);
		mLineLayout.setOnClickListener(lineListener);
		mLineEditText = (EditText) findViewById(R.id.line);
		mLineEditText.setInputType(InputType.TYPE_NULL);
		mLineEditText.setOnClickListener(lineListener);

		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mTimeLayout.setOnClickListener(timeListener);
		mTimeEditText = (EditText) findViewById(R.id.time);
		mTimeEditText.setInputType(InputType.TYPE_NULL);
		mTimeEditText.setOnClickListener(timeListener);

		mDaysEditText = (EditText) findViewById(R.id.days);

		mMessageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		mMessageLayout.setOnClickListener(messageListener);
		mMessageImg = (ImageView) findViewById(R.id.message_img);
		mMessageTextView = (TextView) findViewById(R.id.message);
		mscheduledBtn = (Button) findViewById(R.id.scheduled);
		mscheduledBtn.setOnClickListener(scheduledListener);

	}

	/**
	 * 返回监听
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * 起点监听
	 */
	private View.OnClickListener startListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The line must be known so its LineCode can scope the station list; "StationType" 1
			// asks for a start station, and the end listener sends 2.
			if(mLineTimeEntity!=null){
				Intent intent=new Intent(mContext, SelectStationsActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("LineCode", mLineTimeEntity.LineCode);
				intent.putExtra("StationType", 1);
				startActivityForResult(intent, ConstantUtil.START);
			}else{
				mToast.showToast();
				mToast.setText("请先选择线路");
			}
			
		}
	};

	/**
	 * 终点监听
	 */
	private View.OnClickListener endListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(mLineTimeEntity!=null){
				Intent intent=new Intent(mContext, SelectStationsActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("LineCode", mLineTimeEntity.LineCode);
				intent.putExtra("StationType", 2);
				startActivityForResult(intent, ConstantUtil.END);
			}else{
				mToast.showToast();
				mToast.setText("请先选择线路");
			}
		}
	};

	/**
	 * 时间监听
	 */
	private View.OnClickListener timeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A new time view is built on each tap, and its choice comes back through mOnSelect.
			CommutingTimeView timeView=new CommutingTimeView(mContext, mPopMenu, mOnSelect);
			mPopMenu.createPopMenu((Activity) mContext, timeView,ScreenUtils.getWidth(), Gravity.BOTTOM);
			mPopMenu.show();

		}
	};

	/**
	 * 线路监听
	 */
	private View.OnClickListener lineListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, LineTimeActivity.class);
			intent.putExtra("type", 1);
			// The result can carry the line plus default up and down stations, which
			// onActivityResult applies to all three fields.
			startActivityForResult(intent, ConstantUtil.LINE);
		}
	};

	/**
	 * 留言监听
	 */
	private View.OnClickListener messageListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, MessageActivity.class);
			startActivityForResult(intent, ConstantUtil.MESSAGE);
		}
	};

	/**
	 * 订单提交监听
	 */
	private View.OnClickListener scheduledListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String phoneNum = MyDefaultSharePreferences.getMobile();
			int userId = MyDefaultSharePreferences.getUserID();
			// Validation runs before the login check, so an incomplete form shows a toast even for
			// a user who is not logged in.
			boolean isValidate = checkInformation();
			if (isValidate) {
				// An empty stored mobile or a user id of -1 sends the user to login without
				// requesting a price; they must tap submit again afterwards.
				if (StringUtils.isEmpty(phoneNum) || userId == -1) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// The overlay is shown before the request, and it is hidden again in both
					// priceSuccess and priceFailed.
					showWaitingView();
					
					// checkInformation returns true only when the line and both stations are
					// non-null, so their fields can be read here.
					String reqStr = GetLinePriceRequestApi.getRequestBody(
							mLineTimeEntity.LineCode, 1, mLineStationUp.Name,
							mLineStationDown.Name);
					final String postStr = GetLinePriceRequestApi
							.getPostStr(mLineTimeEntity.LineCode, 1, reqStr);
					final String url = "http://api.bus.example/services/price.ashx";
					
					BSHttpRequest http = new BSHttpRequest();
					http.get(url, GetLinePriceRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
						
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Success is judged by GetLinePriceRequestApi from the response
							// object, and its head message is passed on to either outcome.
							if(GetLinePriceRequestApi.isRequestSuccessful(t)){
								priceSuccess(GetLinePriceRequestApi.headMessage());
							}else{
								priceFailed(GetLinePriceRequestApi.headMessage());
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// For transport failures the library's error text is shown instead of
							// a head message.
							priceFailed(strMsg);
						}
						
					});
					
				}
			}
		}
	};

	/**
	 * 线路时间选择监听
	 */
	private TimeInterface mOnSelect = new TimeInterface() {

		@Override
		public void onSelect(String day, String hour, String minutes) {
			// Only the day argument is kept, both as the visible text and as the departure time;
			// hour and minutes are ignored.
			mTimeEditText.setText(day);
			mGoOutTime=day;
		}
	};
	
	/**
	 * 获取价格成功
	 */
	private void priceSuccess(String msg){
		hideWaitingView();
		// Read from GetLinePriceRequestApi after it has judged the response successful.
		float price = GetLinePriceRequestApi.getPrice();
		Intent intent = new Intent(mContext, CommutingBusConfirmActivity.class);
		intent.putExtra("LineTimeEntity", mLineTimeEntity);
		intent.putExtra("LineStationDown", mLineStationDown);
		intent.putExtra("LineStationUp", mLineStationUp);
		// Position and coordinates come from the Intent that opened this screen; lng and lat fall
		// back to 0 when absent.
		intent.putExtra("position", getIntent().getStringExtra("position"));
		intent.putExtra("lng", getIntent().getDoubleExtra("lng", 0));
		intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0));
		intent.putExtra("GoOutTime", mGoOutTime);
		intent.putExtra("price", price);
		intent.putExtra("AudioPath", mAudioPath);
		intent.putExtra("Message", mMessage);
		// Started for a result so that a return with CONFIRM can reset the form.
		startActivityForResult(intent, CONFIRM);
	}
	
	/**
	 * 获取价格失败
	 */
	private void priceFailed(String strMsg){
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}
	
	/**
	 * 重置界面信息
	 */
	private void reset() {
		// Clears every selection held in fields and views, so the next booking must begin again
		// with the line; the message bar returns to its unselected look.
		mAudioPath = "";
		mStartEditText.setText("");
		mEndEditText.setText("");
		mTimeEditText.setText("");
		mLineEditText.setText("");
		mLineStationUp=null;
		mLineStationDown=null;
		mLineTimeEntity=null;
		mGoOutTime="";
		mMessage = "";
		mMessageImg.setBackgroundResource(R.drawable.message_n);
		mMessageTextView.setTextColor(mContext.getResources().getColor(
				R.color.text_hint));
		mMessageTextView.setText("捎话");
		mMessageLayout.setSelected(false);
	}

	/**
	 * 验证信息是否完善
	 */
	private boolean checkInformation() {
		// Checks run in a fixed order and stop at the first failure, showing one toast: line,
		// time, start text, end text, start coordinates, end coordinates. For example, with a line
		// chosen but no time, only "时间数据不完整" is shown and false is returned.
		boolean isValidate = false;
		mStart = mStartEditText.getText().toString().trim();
		mEnd = mEndEditText.getText().toString().trim();
		mLine = mLineEditText.getText().toString().trim();
		mTime = mTimeEditText.getText().toString().trim();
		if (!mLine.equals("") && mLineTimeEntity!=null) {
			if (mTime.equals("")) {
				mToast.showToast();
				mToast.setText("时间数据不完整");
			} else if (mStart.equals("")) {
				mToast.showToast();
				mToast.setText("起点数据不完整");
			} else if (mEnd.equals("")) {
				mToast.showToast();
				mToast.setText("终点数据不完整");
			} else if(!(mLineStationUp==null || (mLineStationUp.Latitude<=0 || mLineStationUp.Longitude<=0))){
				if(!(mLineStationDown==null || (mLineStationDown.Latitude<=0 || mLineStationDown.Longitude<=0))){
					isValidate = true;
				}else{
					mToast.showToast();
					mToast.setText("终点坐标错误");
				}		
			}	
			else{
				mToast.showToast();
				mToast.setText("起点坐标错误");
			}
		} else {
			mToast.showToast();
			mToast.setText("线路数据不完整");
		}

		return isValidate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 起点
		case ConstantUtil.START:
			if (resultCode == RESULT_OK && data != null) {
				// A null extra still overwrites the field while the old text stays;
				// checkInformation then reports a start coordinate error.
				mLineStationUp = (LineStationEntity) data.getSerializableExtra("resultData");
				if (mLineStationUp!=null) {
					mStartEditText.setText(mLineStationUp.Name);
				}
			}
			break;
		// 终点
		case ConstantUtil.END:
			if (resultCode == RESULT_OK && data != null) {
				mLineStationDown = (LineStationEntity) data.getSerializableExtra("resultData");
				if(mLineStationDown!=null){
					mEndEditText.setText(mLineStationDown.Name);
				}
				
			}
			break;
		// 线路
		case ConstantUtil.LINE:
			if (resultCode == RESULT_OK && data != null) {
				// Choosing a line also overwrites both stations with whatever defaults came back,
				// null included, so earlier station choices from another line cannot remain.
				mLineTimeEntity = (LineTimeEntity) data.getSerializableExtra("resultData");
				if(mLineTimeEntity!=null){
					mLineEditText.setText(mLineTimeEntity.Name);
				}
				mLineStationDown = (LineStationEntity) data.getSerializableExtra("downData");
				if(mLineStationDown!=null){
					mEndEditText.setText(mLineStationDown.Name);
				}
				mLineStationUp = (LineStationEntity) data.getSerializableExtra("upData");
				if(mLineStationUp!=null){
					mStartEditText.setText(mLineStationUp.Name);
				}
			}
			break;
		// 留言
		case ConstantUtil.MESSAGE:
			if (resultCode == RESULT_OK && data != null) {
				mMessage = data.getStringExtra("resultData");
				// The text and the audio path are forwarded to the confirm screen in priceSuccess.
				// reset() clears them again.
				mAudioPath = data.getStringExtra("audioPath");
				// Switches the message bar to its selected look; reset() restores message_n, the
				// hint colour and "捎话".
				mMessageImg.setBackgroundResource(R.drawable.message_p);
				mMessageTextView.setTextColor(mContext.getResources().getColor(
						R.color.title));
				mMessageTextView.setText("已捎话");
				mMessageLayout.setSelected(true);
			}
			break;
		// 确定
		case CONFIRM:
			// Result code 3 keeps the form as it is. Any other code, including RESULT_CANCELED
			// when the user backs out, clears it.
			if (resultCode != 3) {
				reset();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading overlay in case a price request was still pending when the activity
		// ends.
		hideWaitingView();
		if (mToast != null) {
			mToast.close();
			mToast = null;
		}
	}
	
	private void showWaitingView(){
		// Hiding first means a repeated submit starts from a hidden overlay before it is created
		// again.
		hideWaitingView();
		// The dimension is passed negated as the vertical offset of the overlay.
		int y = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);

		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, -y);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}
	
	private void hideWaitingView(){
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}

}
