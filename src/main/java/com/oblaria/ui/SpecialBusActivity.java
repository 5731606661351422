/*
 * Runs the carpool booking form: the user picks a departure time from a pop-up picker, boarding
 * and alighting stations and a line from child activities, and an optional text or voice message,
 * all returned through onActivityResult into shared fields. On submit, checkInformation validates
 * those fields and a login check runs before the order request is sent. A successful order with no
 * voice file shows the result dialog directly. With a voice file, mHandler starts a worker thread
 * that uploads it through upPost and reports back to the UI thread with message 10 or 11. The
 * geocoder listener uses flag to decide which station gets coordinates that arrive late, and
 * reset() clears every selection once the dialog is dismissed.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.AjaxParams;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.FileUploadRequestApi;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.http.api.SubmitOrderRequestApi;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.SelectTimeView;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 包车
 */
public class SpecialBusActivity extends BaseActivity {
	
	private TitleView mTitle;
	private RelativeLayout mTimeLayout, mStartLayout, mEndLayout, mLineLayout;
	/**
	 * These fields all get InputType.TYPE_NULL in initView, so their text only ever comes from the
	 * pickers and activity results, never from typing.
	 */
	private EditText mTimeEditText, mStartEditText, mEndEditText, mLineEditText;
	private Button mTogeterBtn,mscheduledBtn;
	/** 留言 */
	private RelativeLayout mMessageLayout;
	private ImageView mMessageImg;
	private TextView mMessageTextView;
	
	private PopMenu mPopMenu;
	private Context mContext;
	/**
	 * Overwritten from the trimmed edit-text contents on each checkInformation call and read only
	 * there.
	 */
	private String mStart="",mEnd="", mLine="", mTime="";
	/**语音地址*/
	private String mAudioPath = "";
	/**
	 * Set in orderSuccess before any upload starts, because upPost sends it to tie the audio file
	 * to the order just created.
	 */
	private String mOrderId = "";
	/** 是否邀请同车  1=是，0=否*/
	private int IsCarpool = 1;
	
	/** 当前查询地点标识 0为上车，1为下车 */
	private int flag = -1;
	/**
	 * Filled from MapStationActivity results; coordinates may arrive later from geocoding, and
	 * checkInformation requires both to be positive before submitting.
	 */
	private LineStationEntity mLineStationUp, mLineStationDown;
	/**
	 * Supplies LineCode, Name, BeginTime and EndTime to the order body; null means no line has
	 * been picked.
	 */
	private LineTimeEntity mLineTimeEntity;
	/**出发时间*/
	private String mGoOutTime = "";
	/**
	 * Text message returned by MessageActivity; can be null if that activity sent no "resultData"
	 * extra.
	 */
	private String mMessage = "";
	private MyToast mToast;
	
	private MyDialog mDialog;
	/** 窗口管理器 */
	private WindowManager mWindowManager = null;
	/**
	 * Hosts mWaitingView as a window through mWindowManager; shown and hidden only via
	 * showWaitingView and hideWaitingView.
	 */
	private PopupDialog mPopupDialog = null;
	/** 地理编码检索 */
	private GeoCoder mSearch = null;
	
	private WaitingView mWaitingView;
	
	/**
	 * requestWindowFeature has to run before setContentView, and initView needs the layout in
	 * place to find its views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.specialbus_layout);
		mContext = this;
		initData();
		initView();
	}

	private void initData() {
		mPopMenu = new PopMenu();
		mToast = new MyToast(mContext);
	}
	
	private void initView(){
		
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog,
						getResources().getString(R.string.loading), true, false);
		
		mDialog = new MyDialog(mContext, R.style.MyDialog);
		
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("预约拼车");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);
		
		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mTimeLayout.setOnClickListener(timeListener);
		
		mTimeEditText = (EditText) findViewById(R.id.time);
		// TYPE_NULL keeps the soft keyboard closed, so a tap reaches the click listener, which
		// opens the picker instead.
		mTimeEditText.setInputType(InputType.TYPE_NULL);
		mTimeEditText.setOnClickListener(timeListener);
		
		mStartLayout = (RelativeLayout) findViewById(R.id.start_layout);
		mStartLayout.setOnClickListener(startListener);
		
		mStartEditText = (EditText) findViewById(R.id.start);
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
		
		mMessageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		mMessageLayout.setOnClickListener(messageListener);
		mMessageImg = (ImageView) findViewById(R.id.message_img);
		mMessageTextView = (TextView) findViewById(R.id.message);
		
		mscheduledBtn = (Button) findViewById(R.id.scheduled);
		mscheduledBtn.setOnClickListener(scheduledListener);
		
		mTogeterBtn = (Button) findViewById(R.id.togeter);
		// Tag "0" pairs with the btn_yes background and IsCarpool = 1; tag "1" pairs with btn_no
		// and IsCarpool = 0. reset() restores the "0" state.
		mTogeterBtn.setTag("0");
		mTogeterBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each tap flips the state: a button showing "0" becomes "1" with IsCarpool 0, and
				// a second tap returns it to "0" and 1.
				String tag = (String) v.getTag();
				if (tag.equals("0")) {
					((Button) v).setBackgroundResource(R.drawable.btn_no);
					v.setTag("1");
					IsCarpool = 0;
				} else {
					((Button) v).setBackgroundResource(R.drawable.btn_yes);
					v.setTag("0");
					IsCarpool = 1;
				}
			}
		});
		
		// One geocoder serves both stations; its listener uses flag to decide which station
		// receives the coordinates.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
	}
	
	
	
	/**
	 * 返回
	 */
	private OnClickListener backListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener timeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The picker reports through mOnSelect, which writes both the visible text and
			// mGoOutTime; the menu spans the full screen width at the bottom.
			SelectTimeView selectTimeView = new SelectTimeView(mContext, mPopMenu, mOnSelect);
			mPopMenu.createPopMenu( (Activity) mContext, selectTimeView, ScreenUtils.getWidth(), Gravity.BOTTOM);
			mPopMenu.show();
		}
	};

	/** 查地址 */
	private OnClickListener startListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Set before launching so that a geocode result triggered by this pick updates the
			// boarding station rather than the alighting one.
			flag = 0;
			Intent intent = new Intent(mContext, MapStationActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("title", mContext.getResources().getString(R.string.station_up));
			startActivityForResult(intent, ConstantUtil.START);
		}
	};
	
	private OnClickListener endListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Set to 1 so the geocode listener routes a late result to mLineStationDown.
			flag = 1;
			Intent intent = new Intent(mContext, MapStationActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("title", mContext.getResources().getString(R.string.station_down));
			startActivityForResult(intent, ConstantUtil.END);
		}
	};
	
	/** 查车次 */
	private OnClickListener lineListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, LineTimeActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, ConstantUtil.LINE);
		}
	};
	
	/**留言*/
	private OnClickListener messageListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, MessageActivity.class);
			startActivityForResult(intent, ConstantUtil.MESSAGE);
		}
	};
	
	/** 预约拼车 */
	private OnClickListener scheduledListener = new OnClickListener() {

		// Validation runs before the login check, so an incomplete form shows its toast even when
		// nobody is logged in; an empty mobile or user id -1 sends the user to LoginActivity
		// without any request.
		@Override
		public void onClick(View arg0) {
			
			String mobile = MyDefaultSharePreferences.getMobile();
			int userid = MyDefaultSharePreferences.getUserID();
			if (checkInformation() ) {
				if (StringUtils.isEmpty(mobile) || userid==-1) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					return;
				}
				
				// The waiting view stays up until orderFailed, the no-audio branch of
				// orderSuccess, or handler message 10/11 hides it.
				showWaitingView();
				// Besides the form fields, the body carries fixed values: an empty train code,
				// user role 2, voice duration 0 and the immediate-boarding flag 1. The phone's
				// position comes from the launching intent's "position", "lng" and "lat" extras,
				// with coordinates defaulting to 0.0.
				String bodyStr = SubmitOrderRequestApi.getRequestBody(
								MyDefaultSharePreferences.getUserID(),										//  用户ID
								MyDefaultSharePreferences.getMobile(),	// 用户手机号
								MyDefaultSharePreferences
										.getCName(), 							// 用户名称
								mLineTimeEntity.LineCode, 								// 线路代码
								mLineTimeEntity.Name, 									// 线路名称
								"", 													// 车次代码
								mGoOutTime,				// 出发时间
								mLineStationUp.Name, 									// 上车站点名称
								mLineStationUp.Longitude, 								// 上车站点经度
								mLineStationUp.Latitude, 								// 上车站点纬度
								mLineStationDown.Name, 								// 下车站点名称
								mLineStationDown.Longitude, 							// 下车站点经度
								mLineStationDown.Latitude, 							// 下车站点纬度
								IsCarpool, 												// 是否拼车
								2, 														// 用户角色
								"",
								mMessage, 												// 留言
								0.0F,// 留言语音播放时长
								mLineTimeEntity.BeginTime,
								mLineTimeEntity.EndTime,
								getIntent().getStringExtra("position"), 				// 当前位置(手机)
								getIntent().getDoubleExtra("lng", 0.0), 					// 当前位置经度(手机)
								getIntent().getDoubleExtra("lat", 0.0), 					// 当前位置纬度(手机)
								1); 													// 是否立即上车（电召）

				// The body is wrapped with the mobile number and sent as request parameters on a
				// GET call.
				String postStr = SubmitOrderRequestApi.getPostStr(mobile, bodyStr);
					new BSHttpRequest()
						.get("http://api.bus.example/services/order.ashx",SubmitOrderRequestApi.getRequestParams(postStr),
						new AjaxCallBack<Object>() {
	
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								// Success is decided by isRequestSuccessful on the response; in
								// both branches the server's head message is the text shown to the
								// user.
								if (SubmitOrderRequestApi
										.isRequestSuccessful(t)) {
									orderSuccess(SubmitOrderRequestApi.headMessage());
									
								} else {
									orderFailed(
											SubmitOrderRequestApi.headMessage());
								}
							}
	
							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// Transport-level failures show the library's error message and
								// hide the waiting view, leaving the form filled so the user can
								// retry.
								orderFailed(strMsg);
							}
						});
						
					}
		}
	};
	
	/**
	 * Holds the success message while the voice file uploads, so orderFinish can show it
	 * afterwards.
	 */
	String ordermsg = "";
	/**
	 * The order id is captured first because the upload thread reads mOrderId. A null or empty
	 * mAudioPath means there is no voice file; the dialog appears immediately and no upload runs.
	 */
	private void orderSuccess(String msg) {
		mOrderId = SubmitOrderRequestApi.getOrderId();
		if (mAudioPath == null || mAudioPath.equals("")) {
			Toast.makeText(SpecialBusActivity.this, msg, Toast.LENGTH_SHORT).show();
			hideWaitingView();
			
			showDialog();
		} else {
			ordermsg = msg;
			Message uploadMessage = mHandler.obtainMessage(5);
			mHandler.sendMessage(uploadMessage);
		}
	}
	
	
	
	/**
	 * Reached only from mHandler after the upload finishes, once the waiting view has been hidden
	 * there.
	 */
	private void orderFinish(){
		Toast.makeText(SpecialBusActivity.this, ordermsg, Toast.LENGTH_SHORT).show();
		
		showDialog();
	}

	/** 订单失败提示 */
	private void orderFailed(String strMsg) {
		Toast.makeText(SpecialBusActivity.this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}
	
	/**
	 * Both buttons dismiss the dialog and clear the form; the submit button also opens
	 * TravelActivity.
	 */
	private void showDialog(){
		
		mDialog.showDialog();
		mDialog.setText("是否进入查看我的行程?");
		mDialog.setSubmitListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.cancel();
						reset();
						
						Intent intent = new Intent(mContext, TravelActivity.class);
						mContext.startActivity(intent);
					}
				});
		mDialog.setCancelListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				reset();
			}
		});
	}
	
	/**重置表单*/
	private void reset(){
		mAudioPath = "";
		
		mStartEditText.setText("");
		mEndEditText.setText("");
		mTimeEditText.setText("");
		mLineEditText.setText("");
		mLineStationUp=null;
		mLineStationDown=null;
		mLineTimeEntity=null;
		mGoOutTime="";
		//留言  
		mMessage = "";
		mTogeterBtn.setTag("0");
		mTogeterBtn.setBackgroundResource(R.drawable.btn_yes);
		IsCarpool = 1;
	    mMessageImg.setBackgroundResource(R.drawable.message_n);
		mMessageTextView.setTextColor(mContext.getResources().getColor(R.color.text_hint));
		mMessageTextView.setText("捎话");
		mMessageLayout.setSelected(false);
	}
	
	
	/**
	 * Fields are checked in a fixed order (line, time, start, end, start coordinates, end
	 * coordinates), and only the first failure is reported. For example, a boarding station picked
	 * with Latitude 0 whose geocode has not returned yet fails at the start-coordinate check.
	 */
	private boolean checkInformation() {
		mStart = mStartEditText.getText().toString().trim();
		mEnd = mEndEditText.getText().toString().trim();
		mLine =mLineEditText.getText().toString().trim();
		mTime =mTimeEditText.getText().toString().trim();
		// Text alone is not enough, because the order body dereferences mLineTimeEntity.
		if (mLine.equals("") || mLineTimeEntity == null) {
			mToast.showToast();
			mToast.setText("线路数据不完整");
			return false;
		} else if (mTime.equals("")) {
			mToast.showToast();
			mToast.setText("时间数据不完整");
			return false;
		} else if (mStart.equals("")) {
			mToast.showToast();
			mToast.setText("起点数据不完整");
			return false;
		} else if (mEnd.equals("")) {
			mToast.showToast();
			mToast.setText("终点数据不完整");
			return false;
		} else if (mLineStationUp == null || mLineStationUp.Latitude <=0 || mLineStationUp.Longitude <=0 ) {
			mToast.showToast();
			mToast.setText("起点坐标错误");
			return false;
		} else if (mLineStationDown == null || mLineStationDown.Latitude <=0 || mLineStationDown.Longitude <=0 ) {
			mToast.showToast();
			mToast.setText("终点坐标错误");
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case ignores cancelled results and null data, keeping the previous selection; super
		// is called afterwards for every request code.
		switch (requestCode) {
		case ConstantUtil.START:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A missing extra stores null here, while the edit text keeps its old name, so
				// submitting then fails the coordinate check.
				mLineStationUp = (LineStationEntity) data.getSerializableExtra("resultData");
				if (mLineStationUp != null) {
					// Geocoding runs only when Latitude is exactly 0 and both City and Address are
					// non-empty. The lookup is asynchronous, so the name shows now and the
					// coordinates follow in the listener.
					if(mLineStationUp.Latitude==0 && mLineStationUp.City!=null && !mLineStationUp.City.equals("") && mLineStationUp.Address!=null && !mLineStationUp.Address.equals("")){
						mSearch.geocode(new GeoCodeOption().address(mLineStationUp.Address).city(mLineStationUp.City));
					}
					mStartEditText.setText(mLineStationUp.Name);
				}
			}
			break;
		case ConstantUtil.END:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mLineStationDown = (LineStationEntity) data.getSerializableExtra("resultData");
				if (mLineStationDown != null) {
					if(mLineStationDown.Latitude==0 && mLineStationDown.City!=null && !mLineStationDown.City.equals("") && mLineStationDown.Address!=null && !mLineStationDown.Address.equals("")){
						mSearch.geocode(new GeoCodeOption().address(mLineStationDown.Address).city(mLineStationDown.City));
					}
					mEndEditText.setText(mLineStationDown.Name);
				}
			}
			break;
		case ConstantUtil.LINE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				mLineTimeEntity = (LineTimeEntity) data.getSerializableExtra("resultData");
				if (mLineTimeEntity != null) {
					mLineEditText.setText(mLineTimeEntity.Name);
				}
			}
			break;
		case ConstantUtil.MESSAGE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Both extras are stored as given; a null audioPath is treated by orderSuccess as
				// "no voice file".
				mMessage = data.getStringExtra("resultData");
				mAudioPath = data.getStringExtra("audioPath");
				mMessageImg.setBackgroundResource(R.drawable.message_p);
				mMessageTextView.setTextColor(mContext.getResources().getColor(R.color.title));
				mMessageTextView.setText("已捎话");
				mMessageLayout.setSelected(true);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds "day hour:minute" once for both display and submission; with hour "08" and minute
	 * "05" the string ends in " 08:05" and is sent unchanged as the departure time.
	 */
	private TimeInterface mOnSelect = new TimeInterface() {

		@Override
		public void onSelect(String day, String hour, String minute) {
			mTimeEditText.setText(day + " " + hour + ":" + minute);
			mGoOutTime = day + " " + hour + ":" + minute;
		}
	};
	
	/**
	 * Hides any open waiting popup so its window does not outlive the activity, and releases the
	 * custom toast.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideWaitingView();
		
		if (mToast != null) {
			mToast.close();
			mToast = null;
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so its messages are handled on the UI
	 * thread. Code 5 starts the upload off that thread, and the worker posts back 10 or 11.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: // 订单提交成功后，上传语音文件
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Starts as success (10) and switches to 11 only if responseBody rejects
						// the result; an IOException leaves result null, which is still passed to
						// responseBody.
						Message msg = mHandler.obtainMessage(10);
						String result = null;
						try {
							result = upPost(
									"http://api.bus.example/services/order.ashx", new File(
											mAudioPath), 5);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!FileUploadRequestApi.responseBody(result)) {
							msg = mHandler.obtainMessage(11);
						}
						mHandler.sendMessage(msg);
					}

				}).start();
				break;

			// The success and failure codes finish the same way: the order already exists, so an
			// upload outcome only affects the wait, not the confirmation dialog.
			case 10: // 文件上传成功
				hideWaitingView();
				orderFinish();
				break;

			case 11: // 文件上传失败
				hideWaitingView();
				orderFinish();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * A flag of 1 routes results to the alighting station; any other value, including the initial
	 * -1, routes them to the boarding station.
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On a failed lookup the coordinates stay at 0, so checkInformation later rejects the
			// station.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// 终点
			if( flag==1){
				if( mLineStationDown!=null ){
					mLineStationDown.Latitude = result.getLocation().latitude;
					mLineStationDown.Longitude = result.getLocation().longitude;
				}
			}
			// 起点
			else{
				if( mLineStationUp!=null ){
					mLineStationUp.Latitude = result.getLocation().latitude;
					mLineStationUp.Longitude = result.getLocation().longitude;
				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Handled the same way as forward geocoding, with flag choosing which station to
			// update.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// 终点
			if( flag==1){
				if( mLineStationDown!=null ){
					mLineStationDown.Latitude = result.getLocation().latitude;
					mLineStationDown.Longitude = result.getLocation().longitude;
				}
			}
			// 起点
			else{
				if( mLineStationUp!=null ){
					mLineStationUp.Latitude = result.getLocation().latitude;
					mLineStationUp.Longitude = result.getLocation().longitude;
				}
			}
		}
	};
	
	/**
	 * Hiding first avoids stacking a second popup when called again; the popup is shifted up by
	 * the waiting_view_y_offset dimension.
	 */
	private void showWaitingView() {
		hideWaitingView();
		// 等待框的纵向偏移
		int dy = getResources().getDimensionPixelSize(
				R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, -dy);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
	
	
	/**
	 * Runs on the handler's worker thread because it does blocking network I/O. The command
	 * parameters go in the query string, and the raw file bytes form the octet-stream POST body.
	 * The method returns the response text for HTTP 200 and an empty string for any other status.
	 */
	public String upPost(String RequestURL, File file, int CmdID)
			throws IOException {
		// The body names the user, the command id, the order from mOrderId and the ".amr"
		// extension, so mOrderId must already be set by orderSuccess.
		String bodyStr = FileUploadRequestApi.getRequestBody(
				MyDefaultSharePreferences.getUserID(), 
				MyDefaultSharePreferences.getMobile(), 
				CmdID, 
				mOrderId,
				".amr");
		
		String postStr = FileUploadRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), CmdID, bodyStr);
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		//访问网络传值 访问后台  
		RequestURL = BSHttpRequest.address(RequestURL);
		URL url = new URL(RequestURL + "?"
				+ URLEncodedUtils.format( FileUploadRequestApi.getRequestParams(postStr), "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //获取连接对象
		
		// Only a 10-second read timeout is set on this connection.
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		// 获得传输流
		OutputStream outputSteam = conn.getOutputStream();
		// 包装成写入数据流
		DataOutputStream outStream = new DataOutputStream(outputSteam);
		// With a null file the body is empty, but the request is still sent; the file is copied in
		// 1024-byte chunks until read returns -1.
		if (file != null) {
			// 获取文件输入流
			InputStream is = new FileInputStream(file);
			// 创建缓存对象
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				outStream.write(bytes, 0, len);
			}
			is.close();
		}

		if (outStream != null) {
			outStream.flush();
			outStream.close();
		}

		// Blocks until the server answers the upload.
		int res = conn.getResponseCode();

		String result = null;

		InputStream in = conn.getInputStream();
		StringBuilder sb = new StringBuilder();
		if (res == HttpURLConnection.HTTP_OK) {

			int ch;

			while ((ch = in.read()) != -1) {

				// Each byte becomes one char, so only single-byte response text is kept exactly.
				sb.append((char) ch);

			}
		}
		if (in != null) {
			in.close();
		}
		if (outputSteam != null) {
			outputSteam.flush();
			outputSteam.close();
		}
		conn.disconnect();
		// Empty when the status was not 200, since nothing was appended in that case.
		result = sb.toString();

		return result;
	}
	
}
