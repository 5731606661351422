/*
 * Lets the user pick a station, either from lines saved on the device for the current bus type or
 * from a server list for the chosen city, and hands the choice back to the caller as the activity
 * result. Two sticky-header lists share one search box: the used list is read from MyLineDatabase,
 * and the station list comes from a request that needs a selected city. That city is set from a
 * city list request and kept in CityDatabase. Tab clicks drive the loading, each fill rebuilds
 * section letters from the first JP character of each entry, and the side bars jump to those
 * sections. The last scroll position lives in firstVisible and survives recreation through the
 * saved state bundle.
 */
package com.oblaria.ui.stickylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.database.CityDatabase;
import com.oblaria.database.MyLineDatabase;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CityEntity;
import com.oblaria.http.api.GetCityListRequestApi;
import com.oblaria.http.api.GetLineStationListRequestApi;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.interfaces.SelectCallBack;
import com.oblaria.ui.BaseActivity;
import com.oblaria.ui.PopupDialog;
import com.oblaria.ui.WaitingView;
import com.oblaria.ui.WebViewActivity;
import com.oblaria.ui.adapter.SpinnerCityListViewAdapter;
import com.oblaria.ui.stickylist.SideBar.OnTouchingLetterChangedListener;
import com.oblaria.ui.stickylist.stickylistheaders.StickyListHeadersListView;
import com.oblaria.ui.stickylist.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.SelectCityView;
import com.oblaria.ui.view.TabView;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.SoftInputUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the scroll, item click and header click listener for both lists, so the callbacks either
 * treat both lists alike or branch on mCurrentTab.
 */
public class SelectStationsActivity extends BaseActivity implements OnScrollListener,
        OnItemClickListener, OnHeaderClickListener {
    /**
     * Bundle key under which firstVisible is saved and read back in onCreate.
     */
    private static final String KEY_LIST_POSITION = "KEY_LIST_POSITION";
    private TitleView mTitle;
    private StickyListHeadersListView stickyList;
    /**
     * Section letters of the station list, replaced after each successful station load.
     */
    private ArrayList<String> mSectionLists = new ArrayList<String>();
    private SelectStickyListAdapter mStationAdapter;
    private StickyListHeadersListView usedStickyList;
    private ArrayList<String> mUsedSectionLists = new ArrayList<String>();
    private UsedSelectStickyListAdapter mUsedStationAdapter;
    private FrameLayout mUsedStationLayout;

    private WaitingView mWaitingView;

    private EditText mSearchEditText;
    private Button mSearchBtn;
    private TextView mClearTextView;
    private SideBar sideBar;
    private SideBar usedSideBar;

    /**
     * Written by onScroll of whichever list scrolled last, so both lists share one position; every
     * refill scrolls to it.
     */
    private int firstVisible;

    private Context mContext;

    /**
     * Decides which list search, item clicks and the returned result refer to; it changes only in
     * onTabSet.
     */
    private int mCurrentTab = 0;
    private WindowManager mWindowManager = null;
    private PopupDialog mPopupDialog = null;

    private boolean isFirst = true;
    private LineUsedEntity mUsedStation;
    private FrameLayout mStationLayout;
    private LineStationEntity mStation;
    private int mBusType;
    private String mLineCode;
    private int mStationType;
    /**
     * Full station list from the last successful request; searching the station tab filters this
     * copy instead of sending a new request.
     */
    private List<LineStationEntity> mStationLists = new ArrayList<LineStationEntity>();
    private TabView mTabView;
    private String[] mTabs = null;
    private List<CityEntity> mCityList;
    /**
     * Its Code goes into the station request, so the station tab cannot load while this is null;
     * it is set from CityDatabase or from the city popup.
     */
    private CityEntity mCitySelected;
    private TextView mCityName;
    private TextView mShowCityMapView;

    /**
     * Filters the showing tab by a case-sensitive substring match on Name, or shows every entry
     * when the box is empty, then rebuilds the sections from the filtered entries so the side bar
     * matches what is listed.
     */
    private OnClickListener searchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoftInputUtils.setHideSoftInput(mContext, mSearchEditText);
            ArrayList<String> sections = new ArrayList<String>();
            ArrayList<LineStationEntity> stationLists = new ArrayList<LineStationEntity>();
            ArrayList<LineUsedEntity> usedLists = new ArrayList<LineUsedEntity>();
            String name = mSearchEditText.getText().toString();
            // The used tab reads the database again on each search, so lines saved meanwhile are
            // included.
            if (mCurrentTab == ConstantUtil.TAB_USED) {
                List<LineUsedEntity> list = MyLineDatabase.getLineLists(
                        "Type",
                        String.valueOf(mBusType), null);
                // With no saved lines for this type the list keeps whatever it showed before.
                if (list != null && list.size() > 0) {

                    if (!StringUtils.isEmpty(name)) {
                        for (int i = 0; i < list.size(); i++) {
                            LineUsedEntity entity = list.get(i);
                            if (entity.Name.contains(name)) {
                                usedLists.add(entity);
                            }
                        }
                    } else {
                        usedLists.addAll(list);
                    }

                    // Sections keep first-seen order: JP values xz, xy, dz give the sections x
                    // then d, and an entry with an empty JP gives #.
                    for (int i = 0; i < usedLists.size(); i++) {
                        LineUsedEntity station = usedLists.get(i);
                        if (station.JP.equals("")) {
                            sections.add("#");
                        } else {
                            if (!sections.contains("" + station.JP.charAt(0))) {
                                sections.add("" + station.JP.charAt(0));
                            }
                        }
                    }
                    mUsedStationAdapter.update(sections, usedLists);
                    usedStickyList.setSelection(firstVisible);
                    mUsedStationAdapter.notifyDataSetChanged();
                }
            } else {
                // The station tab filters only the cached list from the last request, which is
                // empty until a load succeeds.
                if (mStationLists != null) {
                    if (!StringUtils.isEmpty(name)) {
                        for (int i = 0; i < mStationLists.size(); i++) {
                            LineStationEntity entity = mStationLists.get(i);
                            if (entity.Name.contains(name)) {
                                stationLists.add(entity);
                            }
                        }
                    } else {
                        stationLists.addAll(mStationLists);
                    }

                    for (int i = 0; i < stationLists.size(); i++) {
                        LineStationEntity station = stationLists.get(i);
                        if (station.JP.equals("")) {
                            sections.add("#");
                        } else {
                            if (!sections.contains("" + station.JP.charAt(0))) {
                                sections.add("" + station.JP.charAt(0));
                            }
                        }
                    }
                    mStationAdapter.update(sections, stationLists);
                    stickyList.setSelection(firstVisible);
                    mStationAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Deletes every saved line whose Type equals the current bus type, then empties the used list
     * by passing null to the adapter and hides the clear link.
     */
    private OnClickListener clearListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MyLineDatabase.delete("Type",
                    String.valueOf(mBusType));
            mUsedStationAdapter.update(null, null);
            usedStickyList.setSelection(firstVisible);
            mUsedStationAdapter.notifyDataSetChanged();
            mClearTextView.setVisibility(View.GONE);
        }
    };
    private PopMenu popMenu;
    private TabView.OnTabClickListener callBack = new TabView.OnTabClickListener() {

        @Override
        public void onTabSet(int position) {
            switch (position) {
            case ConstantUtil.TAB_USED:
                mCurrentTab = ConstantUtil.TAB_USED;
                mUsedStationLayout.setVisibility(View.VISIBLE);
                mStationLayout.setVisibility(View.GONE);
                // Reads saved lines synchronously; the clear link only appears when some exist.
                getUsedData();
                break;
            case ConstantUtil.TAB_STATION:
                mCurrentTab = ConstantUtil.TAB_STATION;
                // The station layout is not shown here; getLineStationSuccess makes it visible
                // once data arrives, and a failure keeps it hidden.
                mUsedStationLayout.setVisibility(View.GONE);
                mClearTextView.setVisibility(View.GONE);
                getStationData();
                break;
            }
        }

    };

    private SpinnerCityListViewAdapter mCitySelectSpinnerAdapter;
    /**
     * Stores the picked city as the single row of Type 1, the same row citySuccess reads back when
     * the activity starts again.
     */
    private SelectCallBack onSelect = new SelectCallBack() {

        @Override
        public void onSelect(int position) {
            if (mCityList != null) {
                mCitySelected = mCityList.get(position);
                mCitySelected.Type = 1;
                CityDatabase.delete(1);
                CityDatabase.save(mCitySelected);
            }
            // When no city list has loaded, an empty entity stands in so the name can still be set
            // on the text view.
            if (mCitySelected == null) {
                mCitySelected = new CityEntity();
            }
            mCityName.setText(mCitySelected.Name);
            // The tab selection is repeated only on the station tab, since the used list does not
            // depend on the city.
            if (mCurrentTab == ConstantUtil.TAB_STATION) {
                mTabView.setSelectView(mCurrentTab);
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_station_layout);
        // Must be set before initData, which reads resources through mContext.
        mContext = this;
        // Restored before the lists are filled, so the first fill scrolls back to the saved
        // position.
        if (savedInstanceState != null) {
            firstVisible = savedInstanceState.getInt(KEY_LIST_POSITION);
        }
        initData();
        initView();

    }

    /**
     * Reads the caller's extras: bus type, line code and station type all default when missing and
     * are later sent in the station request.
     */
    private void initData() {
        popMenu = new PopMenu();
        mBusType = getIntent().getIntExtra("type", 0);
        mLineCode = getIntent().getStringExtra("LineCode");
        // Keeps the request body from receiving a null line code.
        if (mLineCode == null) {
            mLineCode = "";
        }
        mStationType = getIntent().getIntExtra("StationType", 0);
        // Tab titles; their order must match the TAB_USED and TAB_STATION positions handled in
        // onTabSet.
        mTabs = new String[]{
                mContext.getResources().getString(R.string.tab_1),
                mContext.getResources().getString(R.string.tab_2)};
    }

    /**
     * Wires both list panels, the search, clear, city and map controls, then starts the city
     * request.
     */
    private void initView() {
        mWindowManager = getWindowManager();
        mPopupDialog = new PopupDialog();
        mWaitingView = new WaitingView(this, mPopupDialog, getResources()
                .getString(R.string.loading), true, false);

        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("选择站点");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        // Finishing here without setResult leaves the caller with RESULT_CANCELED and no data.
        mTitle.setBackButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchEditText = (EditText) findViewById(R.id.name);
        mSearchBtn = (Button) findViewById(R.id.search);
        mSearchBtn.setOnClickListener(searchListener);

        mStationLayout = (FrameLayout) findViewById(R.id.station_layout);
        // Hidden until a station request succeeds.
        mStationLayout.setVisibility(View.GONE);
        stickyList = (StickyListHeadersListView) mStationLayout
                .findViewById(R.id.station_list);
        stickyList.setOnScrollListener(this);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        mStationAdapter = new SelectStickyListAdapter(this);
        stickyList.setAdapter(mStationAdapter);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setEmptyView(mStationLayout.findViewById(R.id.station_empty));
        sideBar = (SideBar) mStationLayout.findViewById(R.id.station_sidrbar);
        // The touched letter is lowercased before lookup; -1 means no section starts with it, so
        // the list does not move.
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = mStationAdapter.getPositionForSections(s
                        .toLowerCase());
                if (position != -1) {
                    stickyList.setSelection(position);
                }

            }
        });

        mUsedStationLayout = (FrameLayout) findViewById(R.id.used_layout);
        usedStickyList = (StickyListHeadersListView) mUsedStationLayout
                .findViewById(R.id.list);
        usedStickyList.setOnScrollListener(this);
        usedStickyList.setOnItemClickListener(this);
        usedStickyList.setOnHeaderClickListener(this);
        mUsedStationAdapter = new UsedSelectStickyListAdapter(this);
        usedStickyList.setAdapter(mUsedStationAdapter);
        usedStickyList.setDrawingListUnderStickyHeader(true);
        usedStickyList.setEmptyView(mUsedStationLayout.findViewById(R.id.empty));
        usedSideBar = (SideBar) mUsedStationLayout.findViewById(R.id.sidrbar);
        usedSideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = mUsedStationAdapter.getPositionForSections(s
                        .toLowerCase());
                if (position != -1) {
                    usedStickyList.setSelection(position);
                }
            }
        });

        // Stays hidden until getUsedData finds saved lines.
        mClearTextView = (TextView) findViewById(R.id.clear);
        mClearTextView.setOnClickListener(clearListener);
        mClearTextView.setVisibility(View.GONE);
        mTabView = (TabView) findViewById(R.id.tab_view);
        mTabView.setData(mTabs, callBack, R.layout.tab_item_1);
        mTabView.setSelectView(mCurrentTab);
        mCityName = (TextView) findViewById(R.id.city_name);
        mCityName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current city list, which is still null if the city request has not
                // returned or has failed.
                SelectCityView selectView = new SelectCityView(mContext, popMenu,
                        onSelect,mCityList);
                popMenu.createPopMenu(SelectStationsActivity.this, selectView, -1,
                        Gravity.BOTTOM);
                popMenu.show();
            }
        });
        mShowCityMapView = (TextView) findViewById(R.id.show_map_view);
        mShowCityMapView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the selected city's line map in a web view, titled with the city name;
                // with no city chosen only a toast appears.
                if (mCitySelected != null) {
                    Intent intent = new Intent(SelectStationsActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("title", mCitySelected.Name);
                    intent.putExtra("LinkUrl", mCitySelected.LineMapLinkUrl);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Called last so the views that citySuccess updates already exist.
        getCityList();
    }

    /**
     * Shows the waiting popup until the city request answers either way.
     */
    private void getCityList() {
        showWaitingView();
        String body = GetCityListRequestApi.getRequestBody();
        String postStr = GetCityListRequestApi.getPostStr(body);
        BSHttpRequest request = new BSHttpRequest();
        request.get("http://api.transit.example/services/api.ashx", GetCityListRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Treated as success only if the response passes the API's own check; otherwise
                // the head message goes to cityFailed.
                if (GetCityListRequestApi.isRequestSuccessful(t)) {
                    citySuccess(GetCityListRequestApi.headMessage());
                } else {
                    cityFailed(GetCityListRequestApi.headMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cityFailed(strMsg);
            }
        });
    }

    /**
     * A saved city is restored only when the list arrived; otherwise mCitySelected stays null and
     * the station tab only shows a toast.
     */
    private void citySuccess(String headMessage) {
        hideWaitingView();
        mCityList = GetCityListRequestApi.getCityList();
        if (mCityList != null) {
            CityEntity citySelected = CityDatabase.getCity(1);
            if (citySelected != null) {
                mCitySelected = citySelected;
                mCityName.setText(mCitySelected.Name);
            }
            
        }
    }

    /**
     * Only removes the waiting popup; mCityList stays as it was, so the city popup may open with
     * no cities.
     */
    private void cityFailed(String headMessage) {
        hideWaitingView();
    }

    /**
     * Fills the used list from saved lines of the current bus type, rebuilding mUsedSectionLists
     * from scratch each time.
     */
    private void getUsedData() {
        List<LineUsedEntity> list = MyLineDatabase.getLineLists(
                "Type", String.valueOf(mBusType), null);
        if (list != null && list.size() > 0) {
            mUsedSectionLists = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                LineUsedEntity station = list.get(i);
                if (station.JP.equals("")) {
                    mUsedSectionLists.add("#");
                } else {
                    if (!mUsedSectionLists.contains("" + station.JP.charAt(0))) {
                        mUsedSectionLists.add("" + station.JP.charAt(0));
                    }
                }
            }
            mUsedStationAdapter.update(mUsedSectionLists, list);
            usedStickyList.setSelection(firstVisible);
            mUsedStationAdapter.notifyDataSetChanged();
            mClearTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests stations for the selected city's Code together with the bus type, line code and
     * station type from the intent.
     */
    private void getStationData() {
        if (mCitySelected == null) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
        } else {
            showWaitingView();
            String body = GetLineStationListRequestApi.getRequestBody(mBusType,
                    mLineCode,
                    mStationType, mCitySelected.Code);
            String postStr = GetLineStationListRequestApi.getPostStr(mBusType,
                    body);
            BSHttpRequest request = new BSHttpRequest();
            request.get("http://api.transit.example/services/api.ashx", GetLineStationListRequestApi
                    .getRequestParams(postStr), new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    if (GetLineStationListRequestApi.isRequestSuccessful(t)) {
                        getLineStationSuccess(GetLineStationListRequestApi
                                .headMessage());
                    } else {
                        getLineStationFailed(GetLineStationListRequestApi
                                .headMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    getLineStationFailed(strMsg);
                }
            });
        }
    }

    /**
     * Caches the received stations for later searches, builds their sections and shows the station
     * panel.
     */
    private void getLineStationSuccess(String headMessage) {
        hideWaitingView();
        mStationLayout.setVisibility(View.VISIBLE);
        mStationLists = GetLineStationListRequestApi.getLineStationList();
        ArrayList<String> tmpSectionLists = new ArrayList<String>();
        for (int i = 0; i < mStationLists.size(); i++) {
            LineStationEntity station = mStationLists.get(i);
            if (station.JP.equals("")) {
                tmpSectionLists.add("#");
            } else {
                if (!tmpSectionLists.contains("" + station.JP.charAt(0))) {
                    tmpSectionLists.add("" + station.JP.charAt(0));
                }
            }
        }
        // The adapter receives the new sections and entries before the list scrolls to
        // firstVisible, and is told to redraw afterwards.
        mStationAdapter.update(tmpSectionLists, mStationLists);
        stickyList.setSelection(firstVisible);
        mStationAdapter.notifyDataSetChanged();
        mSectionLists = tmpSectionLists;
    }

    /**
     * Shows the server's message or the transport error text and keeps the station panel hidden.
     */
    private void getLineStationFailed(String strMsg) {
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
        hideWaitingView();
        mStationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shared scroll position for restoration in onCreate.
        outState.putInt(KEY_LIST_POSITION, firstVisible);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Both lists report here, so this holds the first visible row of whichever list scrolled
        // most recently.
        firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Takes the entry from the adapter of the showing tab, puts it in the result and closes the
     * activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mCurrentTab == ConstantUtil.TAB_STATION) {
            mStation = (LineStationEntity) mStationAdapter.getItem(position);
        } else {
            mUsedStation = (LineUsedEntity) mUsedStationAdapter.getItem(position);
        }
        goBack();
        finish();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
            int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes, ignoring key repeats; no result is set, so the
        // caller gets RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The resultCode extra holds the tab index so the caller knows whether resultData is a saved
     * line or a station; only the entry from that tab is sent.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("resultCode", mCurrentTab);
        if (mCurrentTab == ConstantUtil.TAB_USED) {
            intent.putExtra("resultData", mUsedStation);
        } else {
            intent.putExtra("resultData", mStation);
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        // Removes the waiting popup so it does not stay on the window manager after the activity
        // is gone.
        hideWaitingView();
        super.onDestroy();
    }

    private void showWaitingView() {
        if (mPopupDialog != null) {
            // Hiding first means repeated calls still leave a single popup on screen.
            hideWaitingView();
            // The popup is moved up from its default position by this dimension.
            int offsetY = getResources().getDimensionPixelSize(
                    R.dimen.waiting_view_y_offset);
            mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, -offsetY);
            mPopupDialog.show();
            mWaitingView.showLoadding();
        }
    }

    private void hideWaitingView() {
        // The null check also covers calls made before initView has created the dialog.
        if (mPopupDialog != null) {
            mPopupDialog.hide();
            mWaitingView.cancelLoadding();
        }
    }

}
