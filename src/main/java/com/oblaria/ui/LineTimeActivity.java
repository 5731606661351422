/*
 * Lets the user pick a boarding and an alighting station and a departure day, fetch the matching
 * runs from a remote timetable service, and choose one run. On creation it restores the first
 * recent route stored for the bus type in MyLineDatabase. It then starts a location client whose
 * callback recentres the map on every fix, marking either the station on display or the device
 * position. Station choices come back from SelectStationsActivity through onActivityResult, and
 * the search button sends a request whose callback swaps the map for the result list. Tapping a
 * run with free seats saves the route as recent and then either returns the run to the caller or
 * opens CommutingBusConfirmActivity.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.oblaria.R;
import com.oblaria.database.MyLineDatabase;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.GetLineTimeListRequestApi;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.adapter.LineTimeListViewAdapter;
import com.oblaria.ui.stickylist.SelectStationsActivity;
import com.oblaria.ui.view.CommutingTimeView;
import com.oblaria.ui.view.LocationInfoView;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;
import com.oblaria.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LineTimeActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate; the listeners use it to build intents and views, and
	 * timeListener casts it back to Activity.
	 */
	private Context mContext;
	
	/** 上行 */
	private TextView mStationUp;
	/** 下行 */
	private TextView mStationDown;
	/** 交换 */
	private Button mExChange;
	/** 时间 */
	private TextView mTimeTextView;
	/** 查询 */
	private Button mSearch;
	/** 返回查询结果 */
	private TextView mResultUpTextView;
	/** 返回查询结果 */
	private TextView mResultDownTextView;
	/** 返回查询结果 */
	private TextView mResultTimeTextView;
	
	/** 时间表 */
	private ListView mListView;
	/** 时间表适配器 */
	private LineTimeListViewAdapter mAdapter;
	
	/** 班次列表 */
	private List<LineTimeEntity> mLineList = new ArrayList<LineTimeEntity>();
	/** 类型 */
	private int mBusType = -1;
	
	/** 百度地图 */
	private MapView mMapView;
	/**
	 * Taken from mMapView in initView; the location callback, initOverlay and the map setup all
	 * draw through it.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Rebuilt on every initOverlay call and shown at the marked point.
	 */
	private InfoWindow mInfoWindow;
	/** 定位相关 */
	private LocationClient mLocClient;
	/**
	 * Registered with mLocClient in initView, so each location fix lands in onReceiveLocation.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/** 地图上显示的站点信息视图 */
	private LocationInfoView mLocationInfoView;
	
	/** 弹窗对象 */
	private PopMenu mPopMenu;
	/** 标题 */
	private TitleView mTitle;
	/** 结果区域 */
	private LinearLayout mResultLayout;
	/** 提示Toast */
	private MyToast mToast;
	/** 当前上车站点信息 */
	private LineStationEntity mLineStationUp;
	/** 当前下车站点信息 */
	private LineStationEntity mLineStationDown;
	/** 当前显示站点 */
	private LineStationEntity mLineStationDisplay;
	/** 选择站点时最近使用站点信息 */
	private LineUsedEntity mUsedStation;
	/** 当前线路时刻表详细信息 */
	private LineTimeEntity mLineTimeEntity;
	
	//Pop相关
	private WindowManager mWindowManager = null;
	/**
	 * Hosts mWaitingView; it is created in initView before anything can call showWaitingView or
	 * hideWaitingView.
	 */
	private PopupDialog mPopupDialog = null;
	/** 等待视图 */
	private WaitingView mWaitingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView fills the two station entities
		// created there and reads mBusType for the database lookup.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_time_layout);
		mContext = this;
		initData();
		initView();
	}
	
	private void initData() {
		// Defaults to 0 when the intent has no "type" extra; this value keys the recent-route
		// lookup, the station picker and the timetable request.
		mBusType = getIntent().getIntExtra("type", 0);
		
		mPopMenu = new PopMenu();
		mToast = new MyToast(mContext);
		// Both stations start as empty entities, so search and swap can read them before the user
		// has picked anything.
		mLineStationUp = new LineStationEntity();
		mLineStationDown = new LineStationEntity();
	}

	private void initView() {
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		// The waiting view is bound to mPopupDialog, which showWaitingView then places on the
		// window.
		mWaitingView = new WaitingView(this, mPopupDialog, this.getResources().getString(R.string.loading), true, false);
		
		mTitle =  (TitleView) findViewById(R.id.title);
		mTitle.setTitle("线路查询");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mStationUp = (TextView) findViewById(R.id.station_up);
		mStationUp.setOnClickListener(upListener);
		mStationDown = (TextView) findViewById(R.id.station_down);
		mStationDown.setOnClickListener(downListener);
		
		// 获取最近使用站点信息
		List<LineUsedEntity> list = MyLineDatabase.getLineLists("Type", String.valueOf(mBusType), null);
		// Only the first row is used to prefill both stations. With no rows the labels stay blank
		// and mLineStationDisplay stays null, so the map follows the device position.
		if (list != null && list.size() > 0) {
			LineUsedEntity lastStation = list.get(0);
			
			if (lastStation != null) {
				mStationUp.setText(lastStation.UpName);
				mStationDown.setText(lastStation.DownName);

				mLineStationUp.Name = lastStation.UpName;
				mLineStationUp.Latitude = lastStation.UpLatitude;
				mLineStationUp.Longitude = lastStation.UpLongitude;
				
				mLineStationDown.Name = lastStation.DownName;
				mLineStationDown.Latitude = lastStation.DownLatitude;
				mLineStationDown.Longitude = lastStation.DownLongitude;
				
				// The map first shows the restored boarding station.
				mLineStationDisplay = mLineStationUp;
			}
		}
		
		mExChange = (Button) findViewById(R.id.exchange);
		mExChange.setOnClickListener(exChangeListener);
		
		mTimeTextView = (TextView) findViewById(R.id.time);
		mTimeTextView.setOnClickListener(timeListener);
		// The first entry is the default day. If getTimes returns null the label stays empty, and
		// checkInformation then rejects every run tap.
		String[] times = TimeUtil.getTimes();
		if (times != null) {
			mTimeTextView.setText(times[0]);
		}
		
		mSearch = (Button) findViewById(R.id.search);
		mSearch.setOnClickListener(searchListener);
		
		mResultUpTextView = (TextView) findViewById(R.id.result_up);
		mResultDownTextView = (TextView) findViewById(R.id.result_down);
		mResultTimeTextView = (TextView) findViewById(R.id.result_time);
		
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new LineTimeListViewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemListener);
		
		mResultLayout = (LinearLayout) findViewById(R.id.result_layout);
		// Results stay hidden until a search succeeds.
		mResultLayout.setVisibility(View.GONE);
		
		//map
		mLocationInfoView = new LocationInfoView(mContext);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.setMyLocationEnabled(true);
		// Builds on the current map status and changes only the zoom, to 20.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(20f).build()));
		// NORMAL mode does not move the map on its own, so onReceiveLocation recentres it
		// explicitly with animateMapStatus.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				BitmapDescriptorFactory.fromResource(R.drawable.ad_transplate)));
		
		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		
		mLocSearch = GeoCoder.newInstance();
		
		mLocClient = new LocationClient(this);
        //发起定位
		mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, in bd09ll coordinates. While the client runs,
        // onReceiveLocation and the clear-and-redraw in initOverlay therefore repeat about once a
        // second.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // Fixes can start arriving at once; the client is stopped only in onDestroy.
        mLocClient.start();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or a map that is already gone, is ignored.
			if (location == null || mMapView == null) {
				return;
			}
			BDLocation db = location;
			
			// A station counts as placed only when both coordinates are above 0. If it is placed,
			// the fix's coordinates are overwritten with the station's, so the location dot, the
			// camera and the overlay all sit on the station. For example, a station at 31.2, 121.5
			// wins over any device position.
			if (mLineStationDisplay != null && mLineStationDisplay.Latitude > 0 && mLineStationDisplay.Longitude > 0) {
				db.setLatitude(mLineStationDisplay.Latitude);
				db.setLongitude(mLineStationDisplay.Longitude);
				
				mLocationInfoView.setData(MyDefaultSharePreferences.getMobile(), mLineStationDisplay.Name);
			} else {
				// With no placed station, the label becomes district, street and number joined
				// with no separator. Empty parts become "", so district "X", a null street and
				// number "5" give "X5".
				String district = location.getDistrict();
				String street = location.getStreet();
				String number = location.getStreetNumber();
				if (StringUtils.isEmpty(district)) district = "";
				if (StringUtils.isEmpty(street)) street = "";
				if (StringUtils.isEmpty(number)) number = "";
				mLocationInfoView.setData(MyDefaultSharePreferences.getMobile(), district + street + number);
			}
			
			// 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100).latitude(db.getLatitude())
                    .longitude(db.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			
			LatLng ll = new LatLng(db.getLatitude(), db.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	        mBaiduMap.animateMapStatus(u);
	        // Kept for the fallback branch of initOverlay, which marks this point when no station
	        // is placed.
	        mLatLng = ll;
	        
	        // Runs after mLatLng is set, because initOverlay reads it.
	        initOverlay();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	private LatLng mLatLng = null;

	/**
	 * 反地理编码
	 */
	private GeoCoder mLocSearch = null;
	BitmapDescriptor icon_geo = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);
	/**
	 * Clears every overlay and info window, then draws one icon_geo marker and an info window
	 * holding mLocationInfoView, with a -47 offset. Both go either on the displayed station or on
	 * mLatLng. It uses the same positive-coordinate test as onReceiveLocation, so both always
	 * choose the same point.
	 */
	public void initOverlay() {
		
		mBaiduMap.clear();
		
		OverlayOptions mOverlayOptions = null;
		
		if (mLineStationDisplay != null && mLineStationDisplay.Latitude > 0 && mLineStationDisplay.Longitude > 0) {
			LatLng llz = new LatLng(mLineStationDisplay.Latitude, mLineStationDisplay.Longitude);
			mInfoWindow = new InfoWindow(mLocationInfoView, llz, -47); 
			mBaiduMap.showInfoWindow(mInfoWindow);
			
			LatLng latLng = new LatLng(llz.latitude, llz.longitude);
			//构建Marker图标 
			mOverlayOptions = new MarkerOptions()
					.position(latLng)
					.icon(icon_geo); //在地图上添加Marker，并显示	
			 
			mBaiduMap.addOverlay(mOverlayOptions);
		} else {
			//定位 构建Marker图标
			mInfoWindow = new InfoWindow(mLocationInfoView, mLatLng, -47); 
			mBaiduMap.showInfoWindow(mInfoWindow);
			
			LatLng latLng = new LatLng(mLatLng.latitude, mLatLng.longitude);
			//构建Marker图标 
			mOverlayOptions = new MarkerOptions()
					.position(latLng)
					.icon(icon_geo); //在地图上添加Marker，并显示	
			 
			mBaiduMap.addOverlay(mOverlayOptions);
		}
	}
	
	private PoiSearch poiSearch;

	/**
	 * Results are only checked for null or not-found; nothing is drawn from them.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};
	
	
	/** 上行点击事件 */
	private View.OnClickListener upListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// StationType 1 marks the boarding side, and its answer returns under
			// ConstantUtil.START. The "CityName" extra carries the current text of the boarding
			// label.
			Intent intent = new Intent(mContext, SelectStationsActivity.class);
			intent.putExtra("type", mBusType);
			intent.putExtra("StationType", 1);
			intent.putExtra("CityName", ((TextView) v).getText());
			startActivityForResult(intent, ConstantUtil.START);
		}
	};
	
	/** 下行点击事件 */
	private View.OnClickListener downListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// StationType 2 marks the alighting side; its answer returns under ConstantUtil.END
			// and sends no "CityName".
			Intent intent = new Intent(mContext, SelectStationsActivity.class);
			intent.putExtra("type", mBusType);
			intent.putExtra("StationType", 2);
			startActivityForResult(intent, ConstantUtil.END);
		}
	};
	
	/** 交换事件 */
	private View.OnClickListener exChangeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 交换起点终点
			String stationUp = mStationUp.getText().toString();
			String stationDwon = mStationDown.getText().toString();
			mStationUp.setText(stationDwon);
			mStationDown.setText(stationUp);
			LineStationEntity tmpStationEntity = mLineStationUp;
			mLineStationUp = mLineStationDown;
			mLineStationDown = tmpStationEntity;
		}
	};
	
	/** 时间选择 */
	private View.OnClickListener timeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the time picker as a bottom popup as wide as the screen; mOnSelect receives
			// the choice.
			CommutingTimeView view = new CommutingTimeView(mContext,mPopMenu, mOnSelect);
			mPopMenu.createPopMenu((Activity) mContext, view, ScreenUtils. getWidth(), Gravity.BOTTOM);
			mPopMenu.show();
		}
	};
	
	private TimeInterface mOnSelect = new TimeInterface() {
		
		@Override
		public void onSelect(String day, String hour, String minute) {
			// Only the day is shown. Hour and minute are dropped, and the label text is what
			// search, checkInformation and GoOutTime read.
			mTimeTextView.setText(day);
		}
	};
	
	/** 列表Item点击事件 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes mLineList, which is the same list getLineTimeSuccess last gave
			// the adapter, so rows and entries line up.
			if (mLineList != null && mLineList.size() > 0) {
				LineTimeEntity entity = mLineList.get(position);
				mLineTimeEntity = entity;
				// A run with no free seats is ignored with no message; checkInformation shows a
				// toast when the time or a coordinate is missing.
				if (entity.LeaveSeate > 0 && checkInformation()) {
					// 最近使用线路保存
					if (!MyLineDatabase.isExist(mLineStationUp.Name + "-" + mLineStationDown.Name, String.valueOf(mBusType))) {
						LineUsedEntity lineUsedEntity = new LineUsedEntity();
						lineUsedEntity.LineCode = mLineTimeEntity.LineCode;
						lineUsedEntity.Name = mLineStationUp.Name + "-" + mLineStationDown.Name;
						lineUsedEntity.UpName = mLineStationUp.Name;
						lineUsedEntity.UpStationCode = mLineStationUp.StationCode;
						lineUsedEntity.UpLongitude = mLineStationUp.Longitude;
						lineUsedEntity.UpLatitude = mLineStationUp.Latitude;
						lineUsedEntity.DownName = mLineStationDown.Name;
						lineUsedEntity.DownStationCode = mLineStationDown.StationCode;
						lineUsedEntity.DownLongitude = mLineStationDown.Longitude;
						lineUsedEntity.DownLatitude = mLineStationDown.Latitude;
						// DisplayName puts the first character of the boarding JP in front, or a
						// space when JP is empty. With JP "ab", up "A" and down "B" it is "aA-B".
						if (StringUtils.isEmpty(mLineStationUp.JP)) {
							lineUsedEntity.DisplayName = " "+mLineStationUp.Name + "-" +mLineStationDown.Name;
						} else {
							lineUsedEntity.DisplayName = mLineStationUp.JP.charAt(0) +mLineStationUp.Name + "-" +mLineStationDown.Name;
						}
						lineUsedEntity.JP = StringUtils.defaultString(mLineStationUp.JP);
						lineUsedEntity.Type = String.valueOf(mBusType);
						MyLineDatabase.save(lineUsedEntity);
					}
					// Started for a result (CommutingBusActivity, SpecialBusActivity): hand the run and the stations back.
					if (getCallingActivity() != null) {
						// The run and both stations go back as "resultData", "upData" and
						// "downData". The return skips the confirmation screen.
						setResult(RESULT_OK, new Intent().putExtra("resultData", mLineTimeEntity)
								.putExtra("upData", mLineStationUp).putExtra("downData", mLineStationDown));
						finish();
						return;
					}
				// 界面跳转至担保
					Intent intent = new Intent(mContext, CommutingBusConfirmActivity.class);
					intent.putExtra("LineTimeEntity", mLineTimeEntity);
					intent.putExtra("LineStationDown", mLineStationDown);
					intent.putExtra("LineStationUp", mLineStationUp);
					// Position, lng and lat are passed on from this activity's own intent; absent
					// coordinates become 0.
					intent.putExtra("position", getIntent().getStringExtra("position"));
					intent.putExtra("lng", getIntent().getDoubleExtra("lng", 0));
					intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0));
					intent.putExtra("GoOutTime", mTimeTextView.getText().toString());
					intent.putExtra("price", mLineTimeEntity.TicketPrice);
					intent.putExtra("AudioPath", "");
					mContext.startActivity(intent);
				}
			}
		}
	};
	
	/** 查询按钮 */
	private View.OnClickListener searchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each search first hides old results, shows the spinner and empties the list, so a
			// failed request leaves no stale rows.
			mResultLayout.setVisibility(View.GONE);
			showWaitingView();
			
			mAdapter.updateAdapter(new ArrayList<LineTimeEntity>());
			
			String mCityName, mUpStationName, mDwonStationName, 
			mTime;
			
			mCityName = "";
			mUpStationName = mLineStationUp.Name;
			mDwonStationName = mLineStationDown.Name;
			mTime = mTimeTextView.getText().toString();
			
			// Sends an empty city name. The body holds the type, the two station names and the
			// chosen day, and getPostStr wraps it with the type and city.
			String body = GetLineTimeListRequestApi.getRequestBody(mCityName, mBusType, mUpStationName, mDwonStationName, mTime);
			String postStr = GetLineTimeListRequestApi.getPostStr(mBusType, mCityName, body);
			BSHttpRequest req = new BSHttpRequest();
			req.get("http://api.transit.example/services/pc.ashx", GetLineTimeListRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// A response can arrive and still fail the API check. Both outcomes show the
					// header message, and only success fills the list.
					if (GetLineTimeListRequestApi.isRequestSuccessful(t)) {
						getLineTimeSuccess(GetLineTimeListRequestApi.headMessage());
					} else {
						getLineTimeFailed(GetLineTimeListRequestApi.headMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Transport failures show the message from the HTTP layer and restore the map.
					getLineTimeFailed(strMsg);
				}
			});
		}
	};
	
	/**
	 * Checks the time, then the boarding station, then the alighting station, and stops at the
	 * first problem with a toast. A station passes only when both coordinates are strictly
	 * positive, so 0,0 counts as missing.
	 */
	private boolean checkInformation() {
		boolean ok = false;
		String time = mTimeTextView.getText().toString();
		if (time.equals("")) {
			mToast.showToast();
			mToast.setText("时间数据不完整");
		} else {
			if (mLineStationUp != null && mLineStationUp.Latitude > 0 && mLineStationUp.Longitude > 0) {
				if (mLineStationDown != null && mLineStationDown.Latitude > 0 && mLineStationDown.Longitude > 0) {
					ok = true;
				} else {
					mToast.showToast();
					mToast.setText("终点坐标错误");
				}
			} else {
				mToast.showToast();
				mToast.setText("起点坐标错误");
			}
		}
		
		return ok;
	}

	private void getLineTimeSuccess(String t) {
		hideWaitingView();
		mMapView.setVisibility(View.GONE);
		mResultLayout.setVisibility(View.VISIBLE);
		// Replaces mLineList with the parsed runs from GetLineTimeListRequestApi, so later row
		// taps index the new list.
		mLineList = GetLineTimeListRequestApi.getLineTimeList();
		mResultUpTextView.setText(mStationUp.getText().toString());
		mResultDownTextView.setText(mStationDown.getText().toString());
		String time = mTimeTextView.getText().toString();
		// Shows the text after the first '-'. "a-b" gives "b", and with no '-' the index is -1, so
		// the whole string is shown.
		int index = time.indexOf("-");
		mResultTimeTextView.setText(time.substring(index + 1));
		
		mAdapter.updateAdapter(mLineList);
	}

	/**
	 * Restores the map view that getLineTimeSuccess hid.
	 */
	private void getLineTimeFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
		mResultLayout.setVisibility(View.GONE);
		mMapView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A TAB_USED answer carries a whole recent route and replaces both stations, whichever
		// label was tapped; JP is copied only to the boarding station. Any other answer carries
		// one LineStationEntity for the tapped side.
		switch (requestCode) {
		case ConstantUtil.START: // up
			if (resultCode == RESULT_OK && data != null) {
				int ret = data.getIntExtra("resultCode", -1);
				if (ret == ConstantUtil.TAB_USED) {
					mUsedStation = (LineUsedEntity) data.getSerializableExtra("resultData");
					if (mUsedStation != null) {
						mLineStationUp = new LineStationEntity();
						mLineStationUp.Name = mUsedStation.UpName;
						mLineStationUp.StationCode = mUsedStation.UpStationCode;
						mLineStationUp.Longitude = mUsedStation.UpLongitude;
						mLineStationUp.Latitude = mUsedStation.UpLatitude;
						mLineStationUp.JP = mUsedStation.JP;
						mLineStationDown = new LineStationEntity();
						mLineStationDown.Name = mUsedStation.DownName;
						mLineStationDown.StationCode = mUsedStation.DownStationCode;
						mLineStationDown.Longitude = mUsedStation.DownLongitude;
						mLineStationDown.Latitude = mUsedStation.DownLatitude;
						
						mStationUp.setText(mLineStationUp.Name);
						mStationDown.setText(mLineStationDown.Name);
						// A recent route always puts the map on its boarding station.
						mLineStationDisplay = mLineStationUp;
					}
				} else {
					mLineStationUp = (LineStationEntity) data.getSerializableExtra("resultData");
					if (mLineStationUp != null) {
						mStationUp.setText(mLineStationUp.Name);
						mLineStationDisplay = mLineStationUp;
					}
				}
			}
			break;
			
		case ConstantUtil.END: //down
			if (resultCode == RESULT_OK && data != null) {
				int ret = data.getIntExtra("resultCode", -1);
				if (ret == ConstantUtil.TAB_USED) {
					mUsedStation = (LineUsedEntity) data.getSerializableExtra("resultData");
					if (mUsedStation != null) {
						mLineStationUp = new LineStationEntity();
						mLineStationUp.Name = mUsedStation.UpName;
						mLineStationUp.StationCode = mUsedStation.UpStationCode;
						mLineStationUp.Longitude = mUsedStation.UpLongitude;
						mLineStationUp.Latitude = mUsedStation.UpLatitude;
						mLineStationUp.JP = mUsedStation.JP;
						mLineStationDown = new LineStationEntity();
						mLineStationDown.Name = mUsedStation.DownName;
						mLineStationDown.StationCode = mUsedStation.DownStationCode;
						mLineStationDown.Longitude = mUsedStation.DownLongitude;
						mLineStationDown.Latitude = mUsedStation.DownLatitude;
						
						mStationUp.setText(mLineStationUp.Name);
						mStationDown.setText(mLineStationDown.Name);
						mLineStationDisplay = mLineStationUp;
					}
				} else {
					mLineStationDown = (LineStationEntity) data.getSerializableExtra("resultData");
					if (mLineStationDown != null) {
						mStationDown.setText(mLineStationDown.Name);
						// A single alighting pick moves the map to that station.
						mLineStationDisplay = mLineStationDown;
					}
				}
			}
			break;
			
		default:
			break;
		}
		// Called after the local handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		// The spinner is removed first. Location updates stop before the map view is destroyed,
		// because every fix draws on mBaiduMap.
		hideWaitingView();
		mLocClient.stop();
		poiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from another screen always shows the map and hides earlier results, even
		// after a successful search.
		mMapView.setVisibility(View.VISIBLE);
		mResultLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示等待视图
	 */
	private void showWaitingView() {
		// 去掉已经存在的视图
		hideWaitingView();
		int top = this.getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, ViewGroup.MarginLayoutParams.WRAP_CONTENT, 
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, 0, -top);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}
	
	/**
	 * 隐藏等待视图
	 */
	private void hideWaitingView() {
		// Called before each show, from both request outcomes and from onDestroy.
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
