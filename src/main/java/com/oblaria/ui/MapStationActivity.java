/*
 * Lets the user pick a station or place and returns it to the calling activity as a
 * LineStationEntity under "resultData". initData starts the POI search, the suggestion search and
 * a repeating location client, and initView wires the search box, the result list and the map
 * fragment. The first location fix centres the map and fills the list with suggestions for the
 * current address. Typing requests more suggestions, and the right title button runs a POI search.
 * Both result listeners rebuild the same mLineStationList, which backs the adapter and is indexed
 * by item clicks, so whichever result arrives last decides what a tap returns.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.oblaria.R;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.ui.adapter.StationListViewAdapter;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.SearchTitleView;
import com.oblaria.util.SoftInputUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapStationActivity extends BaseActivity {

    private Context mContext;
    private StationListViewAdapter mAdapter;
    /**
     * Shared by both search listeners and the item click handler; it is cleared and refilled on
     * each result, and list positions map one to one onto its entries.
     */
    private ArrayList<LineStationEntity> mLineStationList = new ArrayList<LineStationEntity>();
    private MyToast mToast;
    private SearchTitleView mTitle;
    private String mTitleText;
    private int mBusType;
    // 百度地图定位
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private GeoCoder mSearch = null;
    private BaiduMap mBaiduMap;
    /**
     * 搜索关键字输入窗口
     */
    private AutoCompleteTextView keyWorldsView = null;
    private ListView mListView;
    /**
     * Page number sent with each POI city search; it starts at 0.
     */
    private int load_Index = 0;

    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    /**
     * City used to scope suggestion and POI searches; it stays empty until the first location
     * callback and is then overwritten on every fix.
     */
    private String mCity = "";
    /**
     * Guards the one-time map centring and initial suggestion request, because the location client
     * keeps delivering fixes every scan span.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_station_layout);
        mContext = this;

        // initData must run first: it creates mSuggestionSearch and mPoiSearch, which the text
        // watcher and title buttons set up in initView call.
        initData();
        initView();
    }

    private void initData() {
        mToast = new MyToast(mContext);
        mBusType = getIntent().getIntExtra("type", 0);
        mTitleText = getIntent().getStringExtra("title");

        // 创建 POI 搜索实例
        mPoiSearch = PoiSearch.newInstance();
        // 注册 POI 搜索监听器
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        mSuggestionSearch = SuggestionSearch.newInstance(); // 建议查询

        mSuggestionSearch.setOnGetSuggestionResultListener(suglistener);

        mLocClient = new LocationClient(this);
        // 注册定位监听器
        mLocClient.registerLocationListener(myListener);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 设置是否使用gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Scan span of 1000 ms, so onReceiveLocation is called repeatedly rather than once.
        option.setScanSpan(1000);
        // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // 开启定位
        mLocClient.start();

    }

    private void initView() {
        mTitle = (SearchTitleView) findViewById(R.id.title);
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.setRightButtonImage(R.drawable.right_selector);
        mTitle.setBackButtonListener(backListener);
        mTitle.setRightButtonListener(rightListener);
        mTitle.setHint(mTitleText);// 设置搜索框提示语
        keyWorldsView = mTitle.getAutoTextView();
 
        keyWorldsView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Empty text sends no request, so clearing the box leaves the previous entries in
                // the list.
                if (cs.length() > 0) {
                    // Each keystroke sends a new suggestion request limited to mCity, which is
                    // still empty before the first fix.
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs
                            .toString()).city(mCity));
                }
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new StationListViewAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemListener);
        // The map comes from the SupportMapFragment in the layout; the location listener uses it
        // later, so it must be set before the first fix arrives.
        mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getBaiduMap();

    }

    /**
     * 
     * 通过地址 获取经纬度（乘以1e6）
     * 
     * @return 第一个为纬度，第二个为经度；未找到时为空列表
     */
    public List<Double> getGeoPointBystr(String post) {
        // Geocodes the address text with a Chinese locale and returns coordinates scaled by one
        // million; for example, a latitude of 39.9 becomes 39900000.0. A null address, no match or
        // an IOException, which is only printed, all return an empty list.
        List<Double> geo = new ArrayList<Double>();
        if (post != null) {
            Geocoder gc = new Geocoder(this, Locale.CHINA);
            try {
                List<Address> addList = gc.getFromLocationName(post, 1);
                if (!addList.isEmpty()) {
                    Address address = addList.get(0);
                    double Latitude = address.getLatitude() * 1e6;
                    double Longitude = address.getLongitude() * 1e6;

                    geo.add(Latitude);
                    geo.add(Longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return geo;
    }

    /**
     * 浏览地图定位回调函数
     * 
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and mCity keeps its last value.
            if (location == null)
                return;
            // The city is refreshed on every fix, so later searches follow the device as it moves.
            mCity = location.getCity();
            // Only the first fix moves the map and triggers a search; the flag is cleared before
            // the work so later fixes skip this block.
            if (isFirstLoc) {
                isFirstLoc = false;

                MyLocationData locData = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // 以当前位置的区、街道、门牌号请求建议列表
                String key = location.getDistrict() + location.getStreet() + location.getStreetNumber();
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key
                        .toString()).city(mCity));
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mLineStationList directly, which matches the adapter because
            // both are filled from the same list on each update.
            LineStationEntity entity = mLineStationList.get(position);
            Intent data = new Intent();
            // The chosen entity is returned under "resultData" with RESULT_OK, and the activity
            // closes at once.
            data.putExtra("resultData", entity);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 调用POI检索接口
            EditText mEditContentView = mTitle.getAutoTextView();
            // Runs a city POI search with the current text of the search box; results arrive in
            // poiListener, not here.
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity)
                    .keyword(mEditContentView.getText().toString()).pageNum(load_Index));
        }
    };

    @Override
    protected void onDestroy() {
        // Stops periodic location and releases both search instances before the toast is closed.
        mLocClient.stop(); // 停止定位
        mPoiSearch.destroy(); // 释放POI检索
        mSuggestionSearch.destroy(); // 释放建议查询
        if (mToast != null) {
            mToast.close();
            mToast = null;
        }
        super.onDestroy();
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null result or "not found" hides the keyboard, shows a toast and leaves the
            // current list untouched.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

                SoftInputUtils.setHideSoftInput(mContext, keyWorldsView);
         
                mToast.showToast();
                mToast.setText("未找到结果");

                return;
            }
            // Only NO_ERROR updates the list; any other error code falls through and changes
            // nothing.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                List<PoiInfo> list = result.getAllPoi();

                if (list != null) {
                    mLineStationList.clear();
                    // Each POI is copied into a new entity with its name, coordinates, address and
                    // city, replacing whatever suggestions were shown.
                    for (int i = 0; i < list.size(); ++i) {

                        LineStationEntity entity = new LineStationEntity();
                        PoiInfo info = list.get(i);
                        entity.Name = info.name;
                        entity.Latitude = info.location.latitude;
                        entity.Longitude = info.location.longitude;
                        entity.Address = info.address;
                        entity.City = info.city;
                        mLineStationList.add(entity);
                    }
                    mAdapter.updateAdapter(mLineStationList);
                }

                return;
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }
    };

    LineStationEntity suggestEntity = new LineStationEntity();

    OnGetSuggestionResultListener suglistener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
         
            LogUtils.e("onGetSuggestionResult");
            // A missing result or suggestion list leaves the current entries in place.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
            if (list != null) {
                mLineStationList.clear();
                // Suggestions copy only the key as the name, the district as the address and the
                // city; no coordinates are set here, unlike POI results.
                for (int i = 0; i < list.size(); ++i) {
                    SuggestionResult.SuggestionInfo info = list.get(i);
                    LineStationEntity entity = new LineStationEntity();
                    entity.Name = info.key;
                   
                    
                    entity.Address = info.district;
                    entity.City = info.city;
                    mLineStationList.add(entity);
                }
                mAdapter.updateAdapter(mLineStationList);
              
            }
            return;

        }

    };

}
