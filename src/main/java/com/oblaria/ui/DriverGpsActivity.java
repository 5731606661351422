/*
 * Shows a bus order's stations and driver on a Baidu map and keeps plotting the bus's reported GPS
 * positions at an interval. onCreate reads the order from the intent, fills the text views, and
 * sets up the map, a route search and a Timer. onResume schedules MyTimeTask on that timer. Each
 * tick calls getData only while isRun is true: getData clears the flag, and either request
 * callback sets it back, so a new request starts only after the previous one has answered. A
 * successful answer draws each returned position with the bus icon and a distance popup; a failure
 * draws the order's boarding station instead.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.GetSubmitGPSPositionRequestApi;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.http.api.PositionEntity;
import com.oblaria.ui.view.GpsLocationInfoView;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DriverGpsActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	BaiduMap mBaiduMap;
	MapView mMapView;
	RoutePlanSearch mSearch = null; // 搜索模块
	int nodeIndex = -1; // 节点索引
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	boolean isFirstLoc = true; // 是否首次定位

	private Context mContext;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by getData and set again by getGpsSuccess or getGpsFailed; while it is false,
	 * MyTimeTask skips its tick, so position requests never overlap.
	 */
	private boolean isRun = true;
	/**
	 * Created in initView and cancelled in onDestroy; it has no task until onResume schedules one.
	 */
	private Timer timer;
	/**
	 * Replaced on every onResume; the previous task is cancelled first.
	 */
	private MyTimeTask timerTask;

	// 位置信息浮窗
	private InfoWindow mInfoWindow;
	/**
	 * A new view is built for each position plotted with a popup in showRoutePlan.
	 */
	private GpsLocationInfoView mLocationInfoView;

	/**
	 * 等待窗体
	 */
	private WaitingView mWaitingView;
	private WindowManager mWindowManager = null;
	/**
	 * Shared by showWaitingView and hideWaitingView, together with mWaitingView and
	 * mWindowManager.
	 */
	private PopupDialog mPopupDialog = null;

	// 订单信息
	private OrderInfoEntity mOrderInfo;

	private TitleView mTitle;
	// 起点
	private TextView mStationUp;
	// 终点
	private TextView mStationDown;
	private TextView mDriveName;
	private TextView mDriverNo;
	private TextView mDriverPhone;
	private TextView mDriverInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_gps_layout);
		mContext = this;
		// initData must run first, because initView reads fields of mOrderInfo, which initData
		// sets.
		initData();
		initView();
	}

	private void initData() {
		// Runs before any MyDefaultSharePreferences getter in this activity, including the polling
		// interval read in onResume and the user ID read in getData.
		MyDefaultSharePreferences.load(mContext);
		ScreenUtils.init(getWindowManager());
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources()
				.getString(R.string.loading), true, false);
		// The caller must pass the order as a Serializable extra named "orderInfo"; initView and
		// every request read its fields without a null check.
		mOrderInfo = (OrderInfoEntity) getIntent().getSerializableExtra(
				"orderInfo");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("查看位置");
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriverGpsActivity.this.finish();
			}
		});
		// 起点
		mStationUp = (TextView) findViewById(R.id.station_up);
		mStationUp.setText(mOrderInfo.UpStation);
		mStationDown = (TextView) findViewById(R.id.station_down);
		mStationDown.setText(mOrderInfo.DownStation);
		mDriveName = (TextView) findViewById(R.id.busname);
		mDriveName.setText(mOrderInfo.DriverName);
		mDriverNo = (TextView) findViewById(R.id.busno);
		mDriverNo.setText(mOrderInfo.BusPlateNumber);
		mDriverPhone = (TextView) findViewById(R.id.phone);
		mDriverPhone.setText(mOrderInfo.DriverTel);
		mDriverInfo = (TextView) findViewById(R.id.info);
		// Tapping the info view opens StarListActivity with the same order.
		mDriverInfo.setOnClickListener(infoListener);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Driving route answers from this search arrive in onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		// Keeps the current map status and changes only the zoom level, to 20.
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(
				mBaiduMap.getMapStatus()).zoom(20f).build());
		mBaiduMap.setMapStatus(msu);
		// The my-location layer uses NORMAL mode with direction shown and the ad_transplate icon
		// as its marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
		        MyLocationConfiguration.LocationMode.NORMAL, true,
		        BitmapDescriptorFactory
		        .fromResource(R.drawable.ad_transplate)));
	   
		mBaiduMap.clear();
		// No task is scheduled here; onResume starts polling.
		timer = new Timer();
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param postionList
	 */
	public void addCustomElementsDemo(List<PositionEntity> postionList) {
		// The first and last entries get the start icon and all others the bus icon. Only those
		// two ends set the map centre. A null or empty list draws nothing.
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.startlocation);
		BitmapDescriptor bdB = BitmapDescriptorFactory
				.fromResource(R.drawable.busgps);
		if (postionList != null && !postionList.isEmpty()) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (int i = 0; i < postionList.size(); i++) {
				PositionEntity entity = postionList.get(i);
				LatLng p = new LatLng(entity.Latitude, entity.Longitude);
				points.add(p);
				if (i == 0 || i == (postionList.size() - 1)) {
					LatLng llCircle = new LatLng(entity.Latitude,
							entity.Longitude);
					OverlayOptions ooCircle = new MarkerOptions()
							.position(llCircle).icon(bdA);
					mBaiduMap.addOverlay(ooCircle);
				} else {
					LatLng llCircle = new LatLng(entity.Latitude,
							entity.Longitude);
					OverlayOptions ooCircle = new MarkerOptions()
							.position(llCircle).icon(bdB);
					mBaiduMap.addOverlay(ooCircle);
				}
			}
			// Only the first and last points shape the bounds, so the map re-centres on their
			// midpoint without changing zoom; for example, latitudes 30.0 and 30.2 centre near
			// 30.1.
			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(points.get(0))
					.include(points.get(points.size() - 1)).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds
					.getCenter());
			mBaiduMap.setMapStatus(u);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cancelling the old task before scheduling a new one keeps repeated resumes from leaving
		// two pollers on the same timer.
		if (timer != null) {
			if (timerTask != null) {
				timerTask.cancel();
			}

			timerTask = new MyTimeTask();
			// The first run is immediate (delay 0), and the period is the stored interval in
			// seconds times 1000; a stored 10 gives one request every 10000 ms. Timer.schedule
			// throws IllegalArgumentException if the period is 0 or less.
			timer.schedule(timerTask, 0, MyDefaultSharePreferences.getUpPostionTimes()*1000);
		}
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {// 退出时删除所有任务，停止定时器。
			if (timerTask != null) {
				timerTask.cancel();
			}
			timer.cancel();
		}
		// Releases the route search created in initView before the map view is destroyed.
		mSearch.destroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 1，获取当前服务器最新的位置数据。 2，若未获取到数据，则显示起始位置top1。
	 */
	private void getData() {
		// 1，获取当前服务器最新的位置数据。
		isRun = false;
		// The body is built from the logged-in user's ID, the driver's phone and the order's task
		// ID; getPostStr then wraps it with the same phone and the same literal 2.
		String body = GetSubmitGPSPositionRequestApi.getRequestBody(
				MyDefaultSharePreferences.getUserID(),
				mOrderInfo.DriverTel,
				String.valueOf(mOrderInfo.TaskId), "", 2, 0);
		String postStr = GetSubmitGPSPositionRequestApi.getPostStr(
				 mOrderInfo.DriverTel, 2, body);
		BSHttpRequest request = new BSHttpRequest();
		// Both callbacks end in getGpsSuccess or getGpsFailed, and each of those sets isRun back
		// to true so that the next tick can send again.
		request.get("http://api.busapp.example/services/pc.ashx",
				GetSubmitGPSPositionRequestApi.getRequestParams(postStr),
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The API helper judges success from the response; the parsed position
						// list or head message is then read through the helper's static methods.
						if (GetSubmitGPSPositionRequestApi
								.isRequestSuccessful(t)) {
							getGpsSuccess(GetSubmitGPSPositionRequestApi
									.getPositionList());
						} else {
							getGpsFailed(GetSubmitGPSPositionRequestApi
									.headMessage());
						}
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						getGpsFailed(strMsg);
					}
				});
	}

	// 显示服务器数据
	private void getGpsSuccess(List<PositionEntity> result) {
		isRun = true;
		List<PositionEntity> postionList = new ArrayList<PositionEntity>();
		postionList.addAll(result);
		// true asks showRoutePlan to attach a distance popup to each plotted position.
		showRoutePlan(postionList, true);
	}

	// 获取服务器数据失败，显示服务器的起始位置（top 1）
	private void getGpsFailed(String msg) {
		isRun = true;
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		List<PositionEntity> postionList = new ArrayList<PositionEntity>();
		// Falls back to one position built from the order's boarding coordinates and station name,
		// drawn without a popup.
		PositionEntity entity = new PositionEntity();
		entity.Latitude = mOrderInfo.UpLat;
		entity.Longitude = mOrderInfo.UpLng;
		entity.PostionName = mOrderInfo.UpStation;
		postionList.add(entity);
		showRoutePlan(postionList, false);
	}

	@SuppressWarnings("unused")
	private void showRoutePlan(List<PositionEntity> postionList,
			boolean isPopInfoView) {
		BitmapDescriptor bdB = BitmapDescriptorFactory
				.fromResource(R.drawable.busgps);
		// A null or empty list draws nothing and leaves the map centre unchanged.
		if (postionList != null && !postionList.isEmpty()) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (int i = 0; i < postionList.size(); i++) {
				PositionEntity entity = postionList.get(i);
				LatLng p = new LatLng(entity.Latitude, entity.Longitude);
				points.add(p);
				
				LatLng nodeLocation = new LatLng(entity.Latitude, entity.Longitude);
	            OverlayOptions ooCircle = new MarkerOptions().position(nodeLocation).icon(bdB);
	            // Every position gets a bus marker. The map is cleared only in initView, so
	            // markers from earlier polls stay on the map.
	            mBaiduMap.addOverlay(ooCircle);
	            
				if (isPopInfoView) {
					// 距离保留小数点后两位
					DecimalFormat df = new DecimalFormat("#.##");
					LatLng busLatLng = new LatLng(entity.Latitude,
							entity.Longitude);
					// Distance is measured to the coordinates held in ConstantUtil.Lat and
					// ConstantUtil.Lng.
					LatLng myLatLng = new LatLng(ConstantUtil.Lat,
							ConstantUtil.Lng);
					// DistanceUtil returns metres. Dividing by 1000 and formatting with "#.##"
					// shows kilometres to at most two decimals; for example, 1234.5 m shows as
					// "1.23".
					double distance = Math.abs(DistanceUtil.getDistance(
							busLatLng, myLatLng));
					mLocationInfoView = new GpsLocationInfoView(mContext);
					mLocationInfoView.setData(mOrderInfo.DriverTel,
							entity.PostionName, "距离" + df.format((distance / 1000.00))
									+ "公里");
					// The popup is anchored at the bus position with a y offset of -47.
					mInfoWindow = new InfoWindow(mLocationInfoView, busLatLng,
							-47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
			}
			LatLngBounds bounds;
			// With one point, both ends of the bounds are that point, so the map centres on it
			// exactly; otherwise only the first and last points count.
			if (points.size() == 1) {
				bounds = new LatLngBounds.Builder().include(points.get(0))
						.include(points.get(0)).build();
			} else {
				bounds = new LatLngBounds.Builder().include(points.get(0))
						.include(points.get(points.size() - 1)).build();
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds
					.getCenter());
			mBaiduMap.setMapStatus(u);
		}
	}

	private void showWaitingView() {
		// Hides any earlier dialog first, so repeated calls do not stack waiting views.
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

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Only the first fix sets location data and moves the map; later fixes return without
			// effect.
			if (isFirstLoc) {
				// 仅定位一次
				isFirstLoc = false;

				// 传过来的经纬度定位
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				Log.e("poi",
						" onReceivePoi y=" + poiLocation.getLatitude()
								+ "/x=" + poiLocation.getLongitude());
			} else {
				Log.e("poi", " onReceivePoi null");
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows the "not found" toast and stops here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first returned route line is kept and drawn. The overlay also becomes the
			// map's marker click listener, and zoomToSpan fits the view to the route.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * Replaces the default start and end markers of the driving route with the icon_st and icon_en
	 * drawables.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}

	/*
	 * 定时获取位置数据，上一次请求未结束时跳过
	 */
	class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			// run() executes on the Timer's own thread, not the UI thread.
			if (isRun) {
				getData();
			}
		}
	}

	/**
	 * 显示详情
	 */
	private View.OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(
					DriverGpsActivity.this.mContext,
					StarListActivity.class);
			// The order is passed on under the key "info".
			mIntent.putExtra("info", mOrderInfo);
			DriverGpsActivity.this.mContext
					.startActivity(mIntent);
		}
	};
}
