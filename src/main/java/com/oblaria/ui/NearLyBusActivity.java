/*
 * Books a trip on a chosen line: the user picks a city, a line, a departure time, pick-up and
 * drop-off stations and an optional message, and then submits an order. Setup restores the last
 * city and line saved under key 4 and loads the city list from the server. Stations and the
 * message come back from other screens through onActivityResult, and GeoCoder callbacks may fill
 * in station coordinates afterwards. On submit the form is validated, login is checked and the
 * order is sent. If a recorded audio path exists, mHandler then uploads that file on a worker
 * thread through upPost before the closing dialog offers the trip list and resets the form.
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
import com.oblaria.database.CityDatabase;
import com.oblaria.database.LineDatabase;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.AjaxParams;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CityEntity;
import com.oblaria.http.api.FileUploadRequestApi;
import com.oblaria.http.api.GetCityListRequestApi;
import com.oblaria.http.api.GetLineListRequestApi;
import com.oblaria.http.api.LineEntity;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.SubmitOrderRequestApi;
import com.oblaria.interfaces.SelectCallBack;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.SelectCityView;
import com.oblaria.ui.view.SelectLineView;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;

public class NearLyBusActivity extends BaseActivity {

	private TitleView mTitle;
	private RelativeLayout mTimeLayout;
	private Context mContext;
	private EditText mStartEditText, mEndEditText, mTimeEditText;
	private Button mscheduledBtn;
	private String mStart = "", mEnd = "", mLine = "", mTime = "";
	private TextView mMessageTextView, mStartCityText, mLineText;
	private RelativeLayout mStartLayout, mEndLayout, mMessageLayout,
			mStartCityLayout, mStartLineLayout;
	private ImageView mMessageImg;
	/**
	 * mMessage and mAudioPath are set only by the MessageActivity result. A non-empty mAudioPath
	 * makes orderSuccess upload that file after the order. mOrderId comes from the order response
	 * and goes into the upload request.
	 */
	private String mMessage = "", mAudioPath = "", mOrderId = "";
	/**
	 * Passed unchanged into the order body; nothing here ever changes it from 1.
	 */
	private int IsCarpool = 1;

	/**
	 * Filled from MapStationActivity results. checkInformation requires both to be non-null with
	 * strictly positive latitude and longitude, and the geocoder listener may supply those later.
	 */
	private LineStationEntity mLineStationUp, mLineStationDown;
	private MyToast mToast;
	private PopMenu mPopMenu;
	private WaitingView mWaitingView;
	private WindowManager mWindowManager;
	private PopupDialog mPopupDialog;
	private CityEntity mCitySelected;
	private LineEntity mLineSelected;
	private String mGoOutTime = "";
	private List<CityEntity> mCityList = new ArrayList<>();
	private List<LineEntity> mLineList = new ArrayList<>();
	private GeoCoder mSearch;
	/**
	 * Set to 0 by startListener and 1 by endListener before the map screen opens. The geocoder
	 * listener reads it to pick which station gets coordinates, and the initial -1 behaves like 0.
	 */
	private int flag = -1;

	private View.OnClickListener startCityListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Uses mCityList as currently loaded; before getCityData succeeds this is the initial
			// empty list.
			SelectCityView mselectCityView = new SelectCityView(mContext,
					mPopMenu, cityOnSelect, mCityList);
			mPopMenu.createPopMenu((Activity) mContext, mselectCityView,
					ScreenUtils.getWidth(), Gravity.BOTTOM);
			mPopMenu.show();
		}
	};

	private View.OnClickListener startLineListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Lines are fetched per city, so a missing or empty city code stops here with a toast
			// and no request is sent.
			if (mCitySelected == null || mCitySelected.Code == null
					|| mCitySelected.Code.equals("")) {
				mToast.showToast();
				mToast.setText("请选择线路");
			} else {
				showWaitingView();
				// The selected city code is the only variable input; the other arguments are
				// fixed, and the same 4 is passed to getPostStr.
				String mRequestBody = GetLineListRequestApi.getRequestBody(
						-1f, -1f, "", "", 4, mCitySelected.Code);
				String mPostStr = GetLineListRequestApi.getPostStr(4,
						mRequestBody);
				BSHttpRequest mBsHttpRequest = new BSHttpRequest();
				mBsHttpRequest.get(
						"http://api.busservice.example/hyservices/hypc.ashx",
						GetLineListRequestApi.getRequestParams(mPostStr),
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								// Success opens the line picker through getLineSuccess; both
								// outcomes hide the waiting view that was shown above.
								if (GetLineListRequestApi.isRequestSuccessful(t))
									getLineSuccess(GetLineListRequestApi
											.headMessage());
								else
									getLineFailed(GetLineListRequestApi
											.headMessage());
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// Transport errors take the same path as a failure reported inside
								// the response, toasting the library's message.
								getLineFailed(strMsg);
							}
						});
			}
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener timeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectTimeView mselectTimeView = new SelectTimeView(mContext,
					mPopMenu, mOnSelect);
			mPopMenu.createPopMenu((Activity) mContext, mselectTimeView,
					ScreenUtils.getWidth(), Gravity.BOTTOM);
			mPopMenu.show();
		}
	};
	private View.OnClickListener startListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			flag = 0;
			// The 4 passed as "type" is the same value used throughout this screen; the chosen
			// station comes back under request code START.
			Intent mIntent = new Intent(mContext, MapStationActivity.class);
			mIntent.putExtra("type", 4);
			mIntent.putExtra("title",
					mContext.getResources().getString(R.string.station_up));
			startActivityForResult(mIntent, ConstantUtil.START);
		}
	};
	private View.OnClickListener endListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			flag = 1;
			// Same launch as startListener, but flag is set to 1 and the result comes back under
			// END.
			Intent mIntent = new Intent(mContext, MapStationActivity.class);
			mIntent.putExtra("type", 4);
			mIntent.putExtra("title",
					mContext.getResources().getString(R.string.station_down));
			startActivityForResult(mIntent, ConstantUtil.END);
		}
	};
	private View.OnClickListener messageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(mContext, MessageActivity.class);
			startActivityForResult(mIntent, ConstantUtil.MESSAGE);
		}
	};

	private View.OnClickListener scheduledListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Login state is read from preferences: an empty mobile or a user id of -1 counts as
			// logged out.
			String mMobile = MyDefaultSharePreferences.getMobile();
			int userId = MyDefaultSharePreferences.getUserID();
			// Validation comes before the login check, so an incomplete form only shows a toast. A
			// logged-out user goes to LoginActivity without submitting, and must tap again after
			// logging in.
			if (checkInformation()) {
				if (StringUtils.isEmpty(mMobile) || userId == -1) {
					Intent mIntent = new Intent(mContext, LoginActivity.class);
					startActivity(mIntent);
				} else {
					showWaitingView();
					// User fields are read again from preferences. Position, lng and lat come from
					// the Intent that started this screen: getStringExtra gives null when the
					// extra is absent, and the double extras default to 0.
					String mRequestBody = SubmitOrderRequestApi.getRequestBody(
							MyDefaultSharePreferences.getUserID(),
							MyDefaultSharePreferences.getMobile(),
							MyDefaultSharePreferences.getCName(),
							mLineSelected.Code, mLineSelected.Name, "",
							mGoOutTime, mLineStationUp.Name,
							mLineStationUp.Longitude, mLineStationUp.Latitude,
							mLineStationDown.Name, mLineStationDown.Longitude,
							mLineStationDown.Latitude, IsCarpool,
							4, "", mMessage, 0f, "", "",
							getIntent().getStringExtra("position"),
							getIntent().getDoubleExtra("lng", 0),
							getIntent().getDoubleExtra("lat", 0), 1);
					String mPostStr = SubmitOrderRequestApi.getPostStr(mMobile,
							mRequestBody);
					BSHttpRequest mBsHttpRequest = new BSHttpRequest();
					// The waiting view stays up until orderSuccess or orderFailed decides what
					// comes next.
					mBsHttpRequest.get("http://api.busservice.example/hyservices/hypc.ashx",
							SubmitOrderRequestApi.getRequestParams(mPostStr),
							new AjaxCallBack<Object>() {

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									if (SubmitOrderRequestApi
											.isRequestSuccessful(t))
										orderSuccess(SubmitOrderRequestApi
												.headMessage());
									else
										orderFailed(SubmitOrderRequestApi
												.headMessage());
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									orderFailed(strMsg);
								}
							});
				}
			}
		}
	};
	/**
	 * Keeps the order's success message while the audio upload runs, so orderFinish can show it
	 * afterwards.
	 */
	String ordermsg = "";
	private TimeInterface mOnSelect = new TimeInterface() {

		@Override
		public void onSelect(String day, String hour, String minute) {
			// The picker's parts are joined as given, so a day D, hour "08" and minute "30" become
			// "D 08:30". The same string is kept in mGoOutTime for the order body.
			mTimeEditText.setText(day + " " + hour + ":" + minute);
			mGoOutTime = day + " " + hour + ":" + minute;
		}
	};
	/**
	 * Stores the picked city under key 4. It deletes first, so only one city remains stored, and
	 * it clears the line because lines are fetched per city.
	 */
	private SelectCallBack cityOnSelect = new SelectCallBack() {

		@Override
		public void onSelect(int position) {
			if (mCityList != null) {
				mCitySelected = mCityList.get(position);
				mCitySelected.Type = 4;
				CityDatabase.delete(4);
				CityDatabase.save(mCitySelected);
			}
			// Reached only when mCityList was null and no city was set before; the empty entity
			// keeps the label write below from failing.
			if (mCitySelected == null) {
				mCitySelected = new CityEntity();
			}
			mStartCityText.setText(mCitySelected.Name);
			mLineText.setText("");
			// An empty LineEntity has no Code, so checkInformation rejects the form until a new
			// line is picked.
			mLineSelected = new LineEntity();
			LineDatabase.delete(4);
		}
	};

	private SelectCallBack lineOnSelect = new SelectCallBack() {

		@Override
		public void onSelect(int position) {

			// Same delete-then-save pattern as cityOnSelect, under the same key 4 in LineDatabase.
			if (mLineList != null) {
				mLineSelected = mLineList.get(position);
				mLineSelected.Type = 4;
				LineDatabase.delete(4);
				LineDatabase.save(mLineSelected);

			}
			if (mLineSelected == null) {
				mLineSelected = new LineEntity();
			}
			mLineText.setText(mLineSelected.Name);

		}
	};

	/**
	 * Created as a field, so it binds to the thread that builds the activity, normally the main
	 * thread, and handleMessage runs there. Message 5 moves the upload to a new thread because
	 * Android forbids network access on the main thread. The worker posts 10 or 11, and both end
	 * the waiting view and finish the order the same way.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传留言
			case 5: {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Starts as the success message 10 and is swapped for 11 only when
						// responseBody reports failure.
						Message msg = mHandler.obtainMessage(10);
						String result = null;
						// An IOException is only printed and leaves result null, which is then
						// passed to responseBody.
						try {
							result = upPost("http://api.busservice.example/hyservices/hypc.ashx",
									new File(mAudioPath), 5);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!FileUploadRequestApi.responseBody(result)) {
							msg = mHandler.obtainMessage(11);
						}
						mHandler.sendMessage(msg);

					}
				}).start();
			}
				break;
			case 10:
				hideWaitingView();
				orderFinish();
				break;
			case 11:
				hideWaitingView();
				orderFinish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Forward and reverse geocode results both write the found location into the station chosen by
	 * flag. A null or failed result leaves the coordinates unchanged, so checkInformation later
	 * reports a coordinate error for that station.
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// Only 1 means drop-off; 0 and the initial -1 both target the pick-up station.
			if (flag == 1) {
				if (mLineStationDown != null) {
					mLineStationDown.Latitude = result.getLocation().latitude;
					mLineStationDown.Longitude = result.getLocation().longitude;
				}

			} else {
				if (mLineStationUp != null) {
					mLineStationUp.Latitude = result.getLocation().latitude;
					mLineStationUp.Longitude = result.getLocation().longitude;
				}

			}

			return;
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}

			if (flag == 1) {
				if (mLineStationDown != null) {
					mLineStationDown.Latitude = result.getLocation().latitude;
					mLineStationDown.Longitude = result.getLocation().longitude;
				}

			} else {
				if (mLineStationUp != null) {
					mLineStationUp.Latitude = result.getLocation().latitude;
					mLineStationUp.Longitude = result.getLocation().longitude;
				}

			}
			return;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearlybus_layout);
		mContext = this;
		// initData must run first: initView ends with getCityData, which needs mPopupDialog and
		// mWaitingView.
		initData();
		initView();
	}

	private void initData() {
		mPopMenu = new PopMenu();
		mToast = new MyToast(mContext);
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources()
				.getString(R.string.loading), true, false);
		// Built once here and reused by every showDialog call.
		mDialog = new MyDialog(mContext, R.style.MyDialog);

	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("预约包车");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(backListener);

		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		mTimeLayout.setOnClickListener(timeListener);

		mTimeEditText = (EditText) findViewById(R.id.time);
		// TYPE_NULL keeps the soft keyboard away, so these fields are filled only by pickers. The
		// field and its surrounding layout share one listener.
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

		mMessageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		mMessageLayout.setOnClickListener(messageListener);

		mMessageImg = (ImageView) findViewById(R.id.message_img);
		mMessageTextView = (TextView) findViewById(R.id.message);

		mscheduledBtn = (Button) findViewById(R.id.scheduled);
		mscheduledBtn.setOnClickListener(scheduledListener);

		// Used by onActivityResult to look up coordinates for stations returned without them.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);

		mStartCityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		mStartCityLayout.setOnClickListener(startCityListener);

		mStartLineLayout = (RelativeLayout) findViewById(R.id.line2_layout);
		mStartLineLayout.setOnClickListener(startLineListener);

		mStartCityText = (TextView) findViewById(R.id.city);
		mStartCityText.setOnClickListener(startCityListener);

		mLineText = (TextView) findViewById(R.id.line2);
		mLineText.setOnClickListener(startLineListener);

		// Restores the last choices saved under key 4. A null leaves the label at its layout
		// default, and checkInformation will then ask for it.
		mCitySelected = CityDatabase.getCity(4);
		if (mCitySelected != null) {
			mStartCityText.setText(mCitySelected.Name);
		}

		mLineSelected = LineDatabase.getLine(4);
		if (mLineSelected != null) {
			mLineText.setText(mLineSelected.Name);
		}
		getCityData();
	}

	/**
	 * Asynchronous: a city picker opened before the response arrives shows the previous list.
	 */
	private void getCityData() {
		showWaitingView();
		String mRequestBody = GetCityListRequestApi.getRequestBody();
		String mPostStr = GetCityListRequestApi.getPostStr(mRequestBody);
		BSHttpRequest mBsHttpRequest = new BSHttpRequest();
		mBsHttpRequest.get("http://api.busservice.example/hyservices/hypc.ashx",
				GetCityListRequestApi.getRequestParams(mPostStr),
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (GetCityListRequestApi.isRequestSuccessful(t))
							citySuccess(GetCityListRequestApi.headMessage());
						else
							cityFailed(GetCityListRequestApi.headMessage());
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cityFailed(strMsg);
					}
				});

	}

	private void citySuccess(String msg) {
		hideWaitingView();
		// A failed load keeps the old list, which starts out empty.
		mCityList = GetCityListRequestApi.getCityList();
	}

	private void cityFailed(String msg) {
		hideWaitingView();
	}

	/**
	 * The picker opens only after each fetch, so every tap on the line row triggers a new request.
	 */
	private void getLineSuccess(String msg) {
		hideWaitingView();
		mLineList = GetLineListRequestApi.getLineList();

		SelectLineView mselectLineView = new SelectLineView(mContext, mPopMenu,
				lineOnSelect, mLineList);
		mPopMenu.createPopMenu((Activity) mContext, mselectLineView,
				ScreenUtils.getWidth(), Gravity.BOTTOM);
		mPopMenu.show();
	}

	private void getLineFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	private void orderSuccess(String msg) {
		// Read before branching, because the audio upload sends this id.
		mOrderId = SubmitOrderRequestApi.getOrderId();

		// With audio, the waiting view stays up and the toast and dialog are deferred until the
		// handler gets 10 or 11.
		if (mAudioPath != null && !mAudioPath.equals("")) {
			ordermsg = msg;
			Message uploadMessage = mHandler.obtainMessage(5);
			mHandler.sendMessage(uploadMessage);

		} else {

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			hideWaitingView();
			showDialog();
		}
	}

	private void orderFinish() {
		Toast.makeText(this, ordermsg, Toast.LENGTH_SHORT).show();
		showDialog();
	}

	private void orderFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	private MyDialog mDialog;

	/**
	 * Both buttons cancel the dialog and reset the form; confirm also opens TravelActivity.
	 */
	private void showDialog() {
		mDialog.showDialog();
		mDialog.setText("是否进入查看我的行程?");
		mDialog.setSubmitListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				reset();
				Intent intent = new Intent(mContext, TravelActivity.class);
				mContext.startActivity(intent);
			}
		});
		mDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				reset();
			}
		});
	}

	/**
	 * Clears only per-trip data. The selected city and line, mOrderId and ordermsg are kept for
	 * the next booking.
	 */
	private void reset() {
		mAudioPath = "";
		mStartEditText.setText("");
		mEndEditText.setText("");
		mTimeEditText.setText("");
		mLineStationUp = null;
		mLineStationDown = null;
		mGoOutTime = "";

		mMessage = "";
		mMessageImg.setBackgroundResource(R.drawable.message_n);
		mMessageTextView.setTextColor(mContext.getResources().getColor(
				R.color.text_hint));
		mMessageTextView.setText("捎话");
		mMessageLayout.setSelected(false);

	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false. For
	 * example, with a time filled in but the start empty, only the start message appears.
	 * Coordinates must be strictly positive, so a station still at latitude 0 because its geocode
	 * has not returned fails as a coordinate error. The local flag shadows the field of the same
	 * name.
	 */
	private boolean checkInformation() {
		boolean flag = false;
		mStart = mStartEditText.getText().toString().trim();
		mEnd = mEndEditText.getText().toString().trim();
		mTime = mTimeEditText.getText().toString().trim();
		if (mCitySelected == null) {
			mToast.showToast();
			mToast.setText("请选择出发城市");
			return flag;
		}
		if (mLineSelected == null || StringUtils.isEmpty(mLineSelected.Code)) {
			mToast.showToast();
			mToast.setText("请选择线路");
			return flag;
		}

		if (mTime.equals("")) {
			mToast.showToast();
			mToast.setText("时间数据不完整");
		} else if (mStart.equals("")) {
			mToast.showToast();
			mToast.setText("起点数据不完整");
		} else if (mEnd.equals("")) {
			mToast.showToast();
			mToast.setText("终点数据不完整");
		} else if (mLineStationUp == null || mLineStationUp.Latitude <= 0
				|| mLineStationUp.Longitude <= 0) {
			mToast.showToast();
			mToast.setText("起点坐标错误");
		} else if (mLineStationDown == null || mLineStationDown.Latitude <= 0
				|| mLineStationDown.Longitude <= 0) {
			mToast.showToast();
			mToast.setText("终点坐标错误");
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ConstantUtil.START:
			if (resultCode == RESULT_OK && data != null) {
				mLineStationUp = (LineStationEntity) data
						.getSerializableExtra("resultData");
				if (mLineStationUp != null) {
					// Geocoding runs only when latitude is exactly 0 and both city and address are
					// non-empty. The name is shown right away, and the coordinates arrive later
					// through listener.
					if (mLineStationUp.Latitude == 0
							&& !(mLineStationUp.City == null)
							&& !mLineStationUp.City.equals("")
							&& !(mLineStationUp.Address == null)
							&& !mLineStationUp.Address.equals("")) {
						// Geo搜索
						mSearch.geocode(new GeoCodeOption()
								.address(mLineStationUp.Address).city(
										mLineStationUp.City));
					}
					mStartEditText.setText(mLineStationUp.Name);
				}
			}
			break;
		case ConstantUtil.END:
			if (resultCode == RESULT_OK && data != null) {
				mLineStationDown = (LineStationEntity) data
						.getSerializableExtra("resultData");
				if (mLineStationDown != null) {
					if (mLineStationDown.Latitude == 0
							&& !(mLineStationDown.City == null)
							&& !mLineStationDown.City.equals("")
							&& !(mLineStationDown.Address == null)
							&& !mLineStationDown.Address.equals("")) {
						// Geo搜索
						mSearch.geocode(new GeoCodeOption()
								.address(mLineStationDown.Address).city(
										mLineStationDown.City));
					}
					mEndEditText.setText(mLineStationDown.Name);
				}
			}
			break;
		case ConstantUtil.MESSAGE:
			if (resultCode == RESULT_OK && data != null) {
				// The audio path may be null when the extra is absent; orderSuccess checks for
				// null before uploading.
				mMessage = data.getStringExtra("resultData");
				mAudioPath = data.getStringExtra("audioPath");
				mMessageImg.setBackgroundResource(R.drawable.message_p);
				mMessageTextView.setTextColor(mContext.getResources().getColor(
						R.color.title));
				mMessageTextView.setText("已捎话");
				mMessageLayout.setSelected(true);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the waiting popup if a request is still running when the screen closes.
		hideWaitingView();
		if (mToast != null) {
			mToast.close();
			mToast = null;
		}
	}

	private void showWaitingView() {
		// Hiding first keeps repeated calls from stacking popups. The y offset is the negated
		// dimension value.
		hideWaitingView();
		int mOffsetY = -(getResources()
				.getDimensionPixelSize(R.dimen.waiting_view_y_offset));
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 0, mOffsetY);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}

	/**
	 * Runs on the worker thread started by mHandler. The upload description (user id, mobile,
	 * type, mOrderId and the ".amr" extension) goes into the query string. The raw file bytes form
	 * the POST body.
	 */
	public String upPost(String url, File file, int mType) throws IOException {
		String mRequestParameter = FileUploadRequestApi.getRequestBody(
				MyDefaultSharePreferences.getUserID(),
				MyDefaultSharePreferences.getMobile(), mType, mOrderId, ".amr");
		String mContent = FileUploadRequestApi.getPostStr(
				MyDefaultSharePreferences.getMobile(), mType, mRequestParameter);
		AjaxParams params = new AjaxParams();
		params.put("arg", mContent);

		url = BSHttpRequest.address(url);
		URL mUrl = new URL(url
				+ "?"
				+ URLEncodedUtils.format(
						FileUploadRequestApi.getRequestParams(mContent),
						"UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
		// Waits up to 10000 ms for the response to be read.
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", "application/octet-stream");

		OutputStream outputSteam = conn.getOutputStream();
		DataOutputStream outStream = new DataOutputStream(outputSteam);

		if (file != null) {
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			// Copies the file in chunks of at most 1024 bytes, writing only the len bytes actually
			// read each time.
			while ((len = is.read(bytes)) != -1) {
				outStream.write(bytes, 0, len);
			}

			is.close();
		}

		if (outStream != null) {
			outStream.flush();
			outStream.close();
		}

		int res = conn.getResponseCode();
		InputStream in = conn.getInputStream();
		StringBuilder sb = new StringBuilder();
		// The body is read only for HTTP 200; any other status returns an empty string.
		if (res == HttpURLConnection.HTTP_OK) {
			int ch;
			while ((ch = in.read()) != -1) {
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
		return sb.toString();
	}
}
