/*
 * Runs the home screen: a map centred on the device's position, a bottom tab bar that picks a bus
 * category, title-bar buttons for the personal menu and an advert pop-up, and push-notification
 * setup. onCreate builds helpers in initData, wires views and starts the location client in
 * initView, then registers push in initPush. Each location fix updates the shared ConstantUtil
 * position fields, and the first fix after creation or after each resume re-centres the map and
 * fills the info window. onResume fetches adverts and may start a Timer that uploads the
 * ConstantUtil position; onStop and onDestroy cancel that timer.
 */
package com.oblaria.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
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
import com.oblaria.R;
import com.oblaria.database.AdvDatabase;
import com.oblaria.database.CouponDatabase;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.http.api.AppAdvertiseListEntity;
import com.oblaria.http.api.AppAdvertiseRequestApi;
import com.oblaria.http.api.SubmitPositionRequestApi;
import com.oblaria.push.MyPushDatabase;
import com.oblaria.push.Utils;
import com.oblaria.ui.view.AdvMarketView;
import com.oblaria.ui.view.AdvView;
import com.oblaria.ui.view.BottomView;
import com.oblaria.ui.view.LocationInfoView;
import com.oblaria.ui.view.MainTitleView;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends BaseActivity {

	/**
	 * Normal and pressed tab drawables, index-aligned and handed to BottomView.setTabData; both
	 * arrays hold two entries.
	 */
	private int[] mTabViews;
	private int[] mTabViewsP;
	/**
	 * Tab index stored by onTabSet for tabs 0 to 3; sheduled compares it with the ConstantUtil bus
	 * constants to pick the screen to open, and the first location fix re-selects this tab in the
	 * bottom view.
	 */
	private int mCurrentBus = 0 ;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MainTitleView mTitle;
	private InfoWindow mInfoWindow;
	private BottomView mBottomView;
	private ImageView mAdvImg;
	private PopMenu mPopMenu;
	private AdvView mAdvView;
	private AdvMarketView mAdvMarketView;
	private LocationInfoView mLocationInfoView;

	private List<AppAdvertiseEntity> mAdvList;
	/**
	 * Title and link for the market view's extra entry, overwritten by each code "30" list in
	 * getAdSuccess.
	 */
	private String mMoreLink = "";
	private String mMoreTitle = "";

	// 定位相关
	private LocationClient mLocClient;
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Gets fixes from mLocClient; initView registers it before the client is started.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stays null until the first fix, and initOverlay draws nothing while it is null.
	 */
	private LatLng mLatLng = null;
	/**
	 * Assigned in onCreate and passed as the host activity whenever the pop menu is created.
	 */
	public static MainActivity mInstance;
	private Context mContext;

	BitmapDescriptor nearlybus = null;
	BitmapDescriptor commutingbus = null;
	BitmapDescriptor specialbus = null;
	BitmapDescriptor rentalbus = null;
	BitmapDescriptor icon_geo = null;
	ArrayList<OverlayOptions> nearlyOptions = new ArrayList<OverlayOptions>();
	ArrayList<OverlayOptions> commutingOptions = new ArrayList<OverlayOptions>();
	ArrayList<OverlayOptions> specialOptions = new ArrayList<OverlayOptions>();
	ArrayList<OverlayOptions> rentalOptions = new ArrayList<OverlayOptions>();
	private String mMobile;
	/**
	 * Latest fix, refreshed on every callback and passed as extras by sheduled; before any fix
	 * both coordinates are 0.0 and the position name is null.
	 */
	private double mMyLng;
	private double mMyLat;
	private String mMyPosition;
	/**
	 * Upload timer, replaced on each qualifying onResume; the previous one is cancelled before a
	 * new one is assigned.
	 */
	private Timer timer;
	private TimerUp timerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mInstance = this ;
		mContext = this ;
		// initData must run before initView, because initView reads mTabViews, mTabViewsP and
		// sheduledListener's targets that initData prepares.
		initData();
		initView();
		initPush();
	}

	private void initData() {
		ScreenUtils.init(getWindowManager());
		// Preferences load here, before any listener reads the mobile number or user id.
		MyDefaultSharePreferences.load(mContext);
		mPopMenu = new PopMenu();
		mAdvView = new AdvView(mContext, mPopMenu);
		mAdvMarketView = new AdvMarketView(mContext, mPopMenu);
		mTabViews = new int[]{R.drawable.tab_5_n,R.drawable.tab_6_n};
		mTabViewsP = new int[]{R.drawable.tab_5_p, R.drawable.tab_6_p};
		mLocationInfoView = new LocationInfoView(mContext);
		// The info window view shares sheduledListener with the bottom bar, so tapping it goes
		// through the same login check.
		mLocationInfoView.setOnClickListener(sheduledListener);
		// 添加覆盖物；
		icon_geo = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		nearlybus = BitmapDescriptorFactory.fromResource(R.drawable.nearlybusgps);
		commutingbus = BitmapDescriptorFactory.fromResource(R.drawable.commutingbusgps);
		specialbus = BitmapDescriptorFactory.fromResource(R.drawable.specialbusgps);
		rentalbus = BitmapDescriptorFactory.fromResource(R.drawable.rentalbusgps);
	}

	private void initView() {
		mTitle = (MainTitleView) findViewById(R.id.title);
		mTitle.setTitle(getResources().getString(R.string.app_name));
		mTitle.setLeftLayoutListener(personListener);
		mTitle.setRightLayoutListener(advListener);
		mTitle.hideRightNew();
		mTitle.hideLeftNew();
		
		mBottomView = (BottomView) findViewById(R.id.bottom_view);
		mBottomView.setTabData(mTabViews,mTabViewsP,callBack);
		mBottomView.setOnClickListener(sheduledListener);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 设置放大倍数
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder(mBaiduMap.getMapStatus())
				.zoom(20.0f).build()));
		// Normal mode keeps the map still while my-location updates, with direction shown and a
		// custom marker drawable.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
                .fromResource(R.drawable.ad_transplate)));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a scan span of 1000 ms the client reports roughly one fix per second, so
		// onReceiveLocation runs repeatedly rather than once.
		option.setScanSpan(1000);		// 设置GPS刷新频率
		option.setAddrType("all"); 		// 返回住址信息
		mLocClient.setLocOption(option);
		// onStop stops the client and onStart restarts it only when isStarted reports false.
		mLocClient.start();
		
	}
	private void initPush() {
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		// Registers push with the value Utils.getMetaValue returns for "api_key".
		PushManager.startWork(getApplicationContext(),
				0, 
				Utils.getMetaValue(this, "api_key"));
		// Layout and view ids are looked up by name at runtime; getIdentifier returns 0 for a name
		// that does not exist, so renaming these resources breaks the builder without any compile
		// error.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource
				.getIdentifier("icon", "drawable", pkgName));
		cBuilder.setNotificationSound(Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
	    // The configured builder (auto-cancel, vibration, a sound from the internal media store)
	    // is registered under id 1.
	    PushManager.setNotificationBuilder(this, 1, cBuilder);
	}
	
	private BottomView.OnTabClickListener callBack = new BottomView.OnTabClickListener() {
		@Override
		public void onTabSet(int position) {
			// Tabs 0 to 3 store the index and redraw the overlay; tab 4 opens the screen for the
			// tab already stored, without the login check of sheduledListener; other positions do
			// nothing.
			switch(position){
			case 0:
				mCurrentBus = position;
				initOverlay(mCurrentBus);
				break;
			case 1:
				mCurrentBus = position;
				initOverlay(mCurrentBus);
				break;
			case 2:
				mCurrentBus = position;
				initOverlay(mCurrentBus);
				break;
			case 3:
				mCurrentBus = position;
				initOverlay(mCurrentBus);
				break;
			case 4:
				sheduled();
				break;
			}
		}
	};

	/**
	 * Clears every overlay and info window, then shows the info window and a location marker at
	 * mLatLng; before the first fix mLatLng is null and nothing is drawn.
	 */
	public void initOverlay(int bus){
		LogUtils.e("initOverlay");
		if (mLatLng != null) {
			// 清除所有图层
			mBaiduMap.clear();
			//将覆盖物转换成为view
			mInfoWindow = new InfoWindow(mLocationInfoView, mLatLng, -47);
			//显示mInfoWindow
			mBaiduMap.showInfoWindow(mInfoWindow);
			// The marker uses icon_geo at the same point as the info window.
			LatLng lla = new LatLng(mLatLng.latitude, mLatLng.longitude);
			OverlayOptions options = new MarkerOptions().position(lla).icon(icon_geo);
			mBaiduMap.addOverlay(options);
		}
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
			// Every fix refreshes these fields and the ConstantUtil copies that TimerUp uploads,
			// even when the map is not moved.
			mMyLng = location.getLongitude();
			mMyLat = location.getLatitude();
			String district = location.getDistrict();
			String street = location.getStreet();
			String streetNumber = location.getStreetNumber();
			// Null or empty address parts become "", so the joined text never contains "null";
			// e.g. district "A", a null street and number "12" join to "A12".
			if(StringUtils.isEmpty(district)){
				district = "";
			}
			if(StringUtils.isEmpty(street)){
				street = "";
			}
			if(StringUtils.isEmpty(streetNumber)){
				streetNumber = "";
			}
			mMyPosition = district + street + streetNumber;
			// The cast to float keeps only about seven significant digits of each coordinate.
			ConstantUtil.Lng = (float) mMyLng;
			ConstantUtil.Lat = (float) mMyLat;
			ConstantUtil.PositionName = mMyPosition;
			// onResume sets the flag to true, so the map re-centres once per resume; later fixes
			// only update the fields above.
			if (isFirstLoc) {
				isFirstLoc = false;
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// 更新地图状态
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// mLatLng is assigned before the tab is re-selected below, so initOverlay has a
				// point whenever it runs after this.
				mLatLng = ll;
				mMobile = MyDefaultSharePreferences.getMobile();
				// The info window shows the stored mobile number and the joined address.
				mLocationInfoView.setData(MyDefaultSharePreferences.getMobile(),mMyPosition);
				mBottomView.setSelectView(mCurrentBus);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// POI callbacks only log the coordinates or a null marker.
			if (poiLocation != null) {
				Log.e("poi", " onReceivePoi y="+poiLocation.getLatitude()+"/x="+poiLocation.getLongitude());
			}else {
				Log.e("poi", " onReceivePoi null");
			}
		}
	}

	private View.OnClickListener advListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same PopMenu also hosts the code "20" advert view, so a tap hides whatever it
			// currently shows before the market view can be opened again.
			if (mPopMenu.isShow()) {
				mPopMenu.hide();
			} else {
				mPopMenu.createPopMenu(mInstance, mAdvMarketView,
						(int)mContext.getResources().getDimension(R.dimen.dimen336dp), Gravity.CENTER_VERTICAL);					
				mPopMenu.show();
			}
			// Opening or closing clears the badge and marks code "30" in AdvDatabase, both through
			// setIsNew(false).
			setIsNew(false);
		}
	};

	private View.OnClickListener sheduledListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String mobile = MyDefaultSharePreferences.getMobile();
			int userid = MyDefaultSharePreferences.getUserID();
			// An empty mobile number or a user id of -1 counts as logged out and sends the user to
			// LoginActivity instead.
			if(StringUtils.isEmpty(mobile)||userid==-1){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				return;
			}
			sheduled();
		}
	};

	private View.OnClickListener personListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String mobile = MyDefaultSharePreferences.getMobile();
			int userid = MyDefaultSharePreferences.getUserID();
			if (StringUtils.isEmpty(mobile)||userid==-1) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Logged-in users get the sliding menu with a slide-in-from-left transition.
			Intent mIntent = new Intent(MainActivity.this, SlidingMenuActivity.class);  
			startActivity(mIntent);  
			overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_remain);
		}
	};

	/**
	 * true shows the title bar's right badge; false hides it and calls AdvDatabase.update with
	 * code "30".
	 */
	private void setIsNew(boolean isNew) {
		if (isNew) {
			mTitle.showRightNew();
		} else {
			mTitle.hideRightNew();
			AdvDatabase.update("30");
		}
	}

	/**
	 * 向服务器请求APPAD列表数据
	 */
	private void getAdvData() {
		BSHttpRequest request = new BSHttpRequest();
		// The body carries 0 and the user id; AppAdvertiseRequestApi parses the reply and keeps
		// the results that getAdSuccess reads afterwards.
		String bodyStr = AppAdvertiseRequestApi.getRequestBody(0, MyDefaultSharePreferences.getUserID());
		String postStr = AppAdvertiseRequestApi.getPostStr(bodyStr);

		request.get("http://api.shuttle.example/services/pc.ashx",AppAdvertiseRequestApi.getRequestParams(postStr),
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A reply that is not a success goes to getAdFailed with the header message, the
				// same path as a network failure.
				if(AppAdvertiseRequestApi.isRequestSuccessful(t)){
					getAdSuccess(AppAdvertiseRequestApi.headMessage());
				}else{
					getAdFailed(AppAdvertiseRequestApi.headMessage());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				getAdFailed(strMsg);
			}
		});
	}

	/**
	 * 获取数据成功，改变UI
	 * @param msg
	 */
	private void getAdSuccess(String msg) {
		// Walks every list entry: code "20" may open the advert pop-up, code "30" feeds the market
		// view and the badge; other codes and null entries are skipped.
		List<AppAdvertiseListEntity> list = AppAdvertiseRequestApi.getAppAdvertiseList();
		List<AppAdvertiseEntity> tmpList = null;
		List<AppAdvertiseEntity> advList = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				AppAdvertiseListEntity advEntity = list.get(i);
				if (advEntity != null) {
					String code = advEntity.Code;
					if ("20".equals(code)) {
						tmpList = advEntity.AdvList;
						if (tmpList != null) {
							advList = findAdvNewAdvList(tmpList, code);
							// The pop-up opens only when the stored list for code "20" is
							// non-empty, and AdvDatabase.update("20") follows the show.
							if (advList!=null&&advList.size()>0) {
								mAdvView.setData(advList);
								mPopMenu.createPopMenu(mInstance, mAdvView,
										(int)mContext.getResources().getDimension(R.dimen.dimen336dp),Gravity.CENTER_VERTICAL);
								mPopMenu.show();
								AdvDatabase.update("20");
							}
						}
					} else if ("30".equals(code)) {
						mMoreLink = advEntity.MoreLink;
						mMoreTitle = advEntity.MoreTitle;
						tmpList = advEntity.AdvList;
						if (tmpList != null) {
							// The badge is set when findMarketNewAdvList returns any rows; the
							// market view then gets the server list tmpList rather than the stored
							// rows.
							advList = findMarketNewAdvList(tmpList, code);
							if (advList!=null&&advList.size()>0) {
								setIsNew(true);
							}
							AdvDatabase.getAll("30");
							mAdvMarketView.setData(tmpList,mMoreLink,mMoreTitle);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取数据失败
	 * @param strMsg
	 */
	private void getAdFailed(String strMsg) {
	}
	
	/**
	 * Syncs the server list into AdvDatabase for the code: unknown entries are saved, and a known
	 * entry is replaced only when its UpdateOn date is later. Dates are compared by day: a stored
	 * date one day earlier gives 86400 seconds, positive, so the row is replaced; the same day
	 * gives 0 and keeps it. An unparsable date only prints a stack trace and leaves the row as is.
	 * Returns AdvDatabase.findAll(code), or null for a null list.
	 */
	private List<AppAdvertiseEntity> findAdvNewAdvList(List<AppAdvertiseEntity> list,String code){
		if(list!=null){
			for (int index=0;index<list.size();index++) {
				AppAdvertiseEntity entity = list.get(index);
				AppAdvertiseEntity adv = AdvDatabase.getAdv(entity,code);
				if(adv==null){
					AdvDatabase.save(entity);
				}else{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date entityD = sdf.parse(entity.UpdateOn);
						Date advEntityD = sdf.parse(adv.UpdateOn);
						long valueToBeReturned = (entityD.getTime() - advEntityD.getTime())/1000;
						if (valueToBeReturned > 0) {
							AdvDatabase.delete(entity, code);
							AdvDatabase.save(entity);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}					
				}
			}			
			return AdvDatabase.findAll(code);
		}
		return null;
	}

	/**
	 * Every entry already stored is deleted and saved again with isNew set to false, whatever its
	 * date; new entries are saved as received. Because this changes isNew on the server's own
	 * objects, the tmpList that getAdSuccess then hands to the market view carries the updated
	 * flags. Returns findAll(code), or null for a null list.
	 */
	private List<AppAdvertiseEntity> findMarketNewAdvList(List<AppAdvertiseEntity> list,String code){
		if(list!=null){
			for (int index=0;index<list.size();index++) {
				AppAdvertiseEntity entity = list.get(index);
				AppAdvertiseEntity adv = AdvDatabase.getAdv(entity,code);
				if(adv==null){
					AdvDatabase.save(entity);
				}else{
					AdvDatabase.delete(entity, code);
					entity.isNew=false;
					AdvDatabase.save(entity);
				}
			}
			return AdvDatabase.findAll(code);
		}
		return null;
	}

	/**
	 * Opens the screen for mCurrentBus with the last position name and coordinates as extras; only
	 * the commuting screen also gets type 1, and an index matching no ConstantUtil constant opens
	 * nothing.
	 */
	private void sheduled() {
		switch(mCurrentBus){
		case ConstantUtil.COMMUTINGBUS:
			Intent intent = new Intent(mContext, LineTimeActivity.class);
			intent.putExtra("position", mMyPosition);
			intent.putExtra("lng", mMyLng);
			intent.putExtra("lat", mMyLat);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case ConstantUtil.NEARLYWAYBUS:
			Intent nearlyBusIntent = new Intent(mContext, NearLyBusActivity.class);
			nearlyBusIntent.putExtra("position", mMyPosition);
			nearlyBusIntent.putExtra("lng", mMyLng);
			nearlyBusIntent.putExtra("lat", mMyLat);
			startActivity(nearlyBusIntent);
			break;
		case ConstantUtil.SPECIALBUS:
			Intent specialBusIntent = new Intent(mContext, SpecialBusActivity.class);
			specialBusIntent.putExtra("position", mMyPosition);
			specialBusIntent.putExtra("lng", mMyLng);
			specialBusIntent.putExtra("lat", mMyLat);
			startActivity(specialBusIntent);
			break;
		case ConstantUtil.RENTBUSALBUS:
			Intent rentalBusIntent = new Intent(mContext, RentalBusActivity.class);
			rentalBusIntent.putExtra("position", mMyPosition);
			rentalBusIntent.putExtra("lng", mMyLng);
			rentalBusIntent.putExtra("lat", mMyLat);
			startActivity(rentalBusIntent);
			break;
		}
	}

	@Override
	public void onStart() {
		LogUtils.e("onStart");
		// Reverses onStop: re-enables the location layer and restarts the client if it was
		// stopped.
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocClient.isStarted())
			mLocClient.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Location stops while the screen is hidden; onResume sets isFirstLoc to true again, so
		// the next fix moves the map.
		mLocClient.stop();
		isFirstLoc = false;
		// no uploads while the screen is hidden; onResume starts them again
		if (timer != null) {
			timer.cancel();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms centring, so the next fix moves the map and refreshes the info window.
		isFirstLoc = true;
		// Adverts are fetched on every resume, so getAdSuccess's pop-up and badge logic runs each
		// time the screen returns.
		getAdvData();
		int countMsg =  MyPushDatabase.getNewMsgCount(MyDefaultSharePreferences.getCName());
		int countCoupon = CouponDatabase.getNewCoupon(MyDefaultSharePreferences.getUserID());
		// The left badge shows when there is any new push message for the stored name or any new
		// coupon for the user.
		if(countMsg>0||countCoupon>0){
			mTitle.showLeftNew();
		}else{
			mTitle.hideLeftNew();
		}
		// stop the upload timer of an earlier resume, whether or not a new one starts
		if (timer != null) {
			timer.cancel();
		}
		// Uploads start only when enabled in preferences and the user id is not -1. The first runs
		// at once (delay 0), then every getUpPostionTimes() seconds, e.g. 30 gives a period of
		// 30000 ms; a value of 0 or below makes the period non-positive, and Timer.schedule throws
		// IllegalArgumentException.
		if(MyDefaultSharePreferences.getUpLoadMemberPostion()&&
				MyDefaultSharePreferences.getUserID()!=-1){
			timer = new Timer();
			timerTask = new TimerUp();
			timer.schedule(timerTask, 0 , MyDefaultSharePreferences.getUpPostionTimes() * 1000);
		}
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		// Recycles the four bus marker bitmaps created in initData.
		nearlybus.recycle();
		commutingbus.recycle();
		specialbus.recycle();
		rentalbus.recycle();
		// Writes Utils.logStringCache out through Utils.setLogText before the activity goes away.
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
		if (timer != null) { 
			if (timerTask != null) { 
				timerTask.cancel(); 
			} 
			timer.cancel(); 
		} 
	}

	/**
	 * Runs on the Timer's own background thread, not the UI thread, and reads the ConstantUtil
	 * fields that the location listener writes, so each upload sends whatever fix is current at
	 * that moment.
	 */
	class TimerUp extends TimerTask{
		
		@Override
		public void run() {
			// The body holds the user id, mobile number, float coordinates, position name, two
			// empty strings and 1.
			String bodyStr = SubmitPositionRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
					MyDefaultSharePreferences.getMobile(), 
					ConstantUtil.Lng, 
					ConstantUtil.Lat, 
					ConstantUtil.PositionName, 
					"", "", 1);
			String postStr = SubmitPositionRequestApi.getPostStr(MyDefaultSharePreferences.getUserID(),bodyStr);
			new BSHttpRequest().get(
					"http://api.shuttle.example/services/pc.ashx",SubmitPositionRequestApi.getRequestParams(postStr), 
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Both outcomes go to empty handlers, so a failed upload is dropped
							// and the next timer tick sends again.
							if(SubmitPositionRequestApi.isRequestSuccessful(t)){
								submitSuccess(SubmitPositionRequestApi.headMessage());
							}else{
								submitFailed(SubmitPositionRequestApi.headMessage());
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							submitFailed(strMsg);
						}
					}
		    );
		}
	}
	
	private void submitSuccess(String message) {

	}
	private void submitFailed(String message) {

	}

}
