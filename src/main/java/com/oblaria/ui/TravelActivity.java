/*
 * Shows the signed-in user's orders in five tabbed lists, each backed by its own XListView and
 * adapter, and lets the adapters fetch order details, run an order action and post a star rating.
 * Picking a tab hides all five lists and sends a list request with that tab's status code. The
 * answer fills whichever list belongs to mCurrentTab. All requests go to one endpoint through
 * BSHttpRequest, with user ID and mobile read from MyDefaultSharePreferences. A single popup
 * WaitingView is shown while each request runs and hidden by every success and failure path.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.CouponRequestApi;
import com.oblaria.http.api.ExecuteOrderRequestApi;
import com.oblaria.http.api.GetOrderInfoRequestApi;
import com.oblaria.http.api.GetOrderListRequestApi;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.http.api.PostStarRequestApi;
import com.oblaria.pull.XListView;
import com.oblaria.ui.adapter.TravelBackListViewAdapter;
import com.oblaria.ui.adapter.TravelFinishListViewAdapter;
import com.oblaria.ui.adapter.TravelPayListViewAdapter;
import com.oblaria.ui.adapter.TravelPayingListViewAdapter;
import com.oblaria.ui.adapter.TravelSubmitListViewAdapter;
import com.oblaria.ui.view.TabView;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.ArrayList;

/**
 * Also receives load-more events for all five lists, so onLoadMore must work out which list is
 * meant from mCurrentTab rather than from the caller.
 */
public class TravelActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Page size sent with every order-list request.
	 */
	private final static int PAGE_SIZE                 = 50;
	private final static int TYPE_ALL                  = 0;//所有

	private Context mContext;
	private TitleView mTitle;
	private XListView mSubmitListView;
	private XListView mPayingListView;
	private XListView mPayListView;
	private XListView mFinishListView;
	private XListView mBackListView;

	private TabView mTabView;
	private WaitingView mWaitingView;

	/**
	 * Index of the tab whose list is being shown or loaded; -1 only until initData runs.
	 */
	private int mCurrentTab                            = -1;
	private String[] mTabs                             = null;

	/**
	 * One adapter per tab, each fed only by the matching case in getOrderSuccess, except that
	 * getCouponSuccess and getCouponFailed also set coupons on mPayingAdapter.
	 */
	private TravelSubmitListViewAdapter mSubmitAdapter;
	private TravelPayingListViewAdapter mPayingAdapter;
	private TravelPayListViewAdapter mPayAdapter;
	private TravelFinishListViewAdapter mFinishAdapter;
	private TravelBackListViewAdapter mBackAdapter;

	private int mPageSize                              = 5;
	/**
	 * Page index passed by onTabSet for each tab's first load.
	 */
	private int mSubmitCurrentPage                     = 1;
	private int mSubmitTotalCount                      = 0;
	private int mPayingCurrentPage                     = 1;
	private int mPayingTotalCount                      = 0;
	private int mPayCurrentPage                        = 1;
	private int mPayTotalCount                         = 0;
	private int mFinishCurrentPage                     = 1;
	private int mFinishTotalCount                      = 0;
	private int mBackCurrentPage                       = 1;
	private int mBackTotalCount                        = 0;

	private WindowManager mWindowManager               = null;
	/**
	 * Both are created in initView and used by showWaitingView and hideWaitingView, so those must
	 * not run before initView.
	 */
	private PopupDialog mPopupDialog                         = null;
	/**
	 * Holds the last order list fetched for any tab; it is replaced on each successful list
	 * request.
	 */
	private ArrayList<OrderEntity> mDataList;

	/**
	 * Order to scroll to in the paying, pay and finish lists, and passed on to their adapters;
	 * null when the intent has no "OrderId".
	 */
	private String mOrderId;

	/**
	 * initData must come before initView because initView hands mTabs and mCurrentTab to the tab
	 * bar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_layout);
		mContext = this;
		initData();
		initView();
	}

	/**
	 * Reads the tab labels and the starting order and tab from the launching intent. A missing
	 * "CurrentTab" extra gives 0, and an explicit -1 is also turned into 0, so mCurrentTab is
	 * always a real tab index from here on.
	 */
	private void initData() {
		mTabs = new String[] { mContext.getResources().getString(R.string.travel_tab_submit), mContext
				.getResources().getString(R.string.travel_tab_paying), mContext.getResources().getString(
				R.string.travel_tab_pay), mContext.getResources().getString(R.string.travel_tab_finish),
				mContext.getResources().getString(R.string.travel_tab_back) };
		mOrderId = getIntent().getStringExtra("OrderId");
		mCurrentTab = getIntent().getIntExtra("CurrentTab", 0);
		if (mCurrentTab == -1) {
			mCurrentTab = 0;
		}
	}

	/**
	 * Builds the waiting popup, the title bar and the five lists, then hands control to the tab
	 * bar.
	 */
	private void initView() {
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		// The waiting view is tied to mPopupDialog, which showWaitingView positions through
		// mWindowManager.
		mWaitingView = new WaitingView(this, mPopupDialog, this.getResources().getString(R.string.loading), true, false);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(mContext.getResources().getString(R.string.slide_travel));
		mTitle.setBackButtonImage(R.drawable.back_selector);
		mTitle.hideRightButton();
		mTitle.setBackButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSubmitListView = (XListView) findViewById(R.id.submit_listview);
		mSubmitAdapter = new TravelSubmitListViewAdapter(this, 1);
		mSubmitListView.setAdapter(mSubmitAdapter);
		// Pull-to-refresh and pull-to-load are both off; the listener is still set so onRefresh
		// and onLoadMore are the targets if either is turned on.
		mSubmitListView.setPullLoadEnable(false);
		mSubmitListView.setPullRefreshEnable(false);
		mSubmitListView.setXListViewListener(this);
		// Lists start invisible and become visible only when data for them arrives in
		// getOrderSuccess.
		mSubmitListView.setVisibility(View.INVISIBLE);

		mPayingListView = (XListView) findViewById(R.id.paying_listview);
		mPayingAdapter = new TravelPayingListViewAdapter(this, 1);
		mPayingListView.setAdapter(mPayingAdapter);
		mPayingListView.setPullLoadEnable(false);
		mPayingListView.setPullRefreshEnable(false);
		mPayingListView.setXListViewListener(this);
		mPayingListView.setVisibility(View.INVISIBLE);

		mPayListView = (XListView) findViewById(R.id.pay_listview);
		mPayAdapter = new TravelPayListViewAdapter(this, 1);
		mPayListView.setAdapter(mPayAdapter);
		mPayListView.setPullLoadEnable(false);
		mPayListView.setPullRefreshEnable(false);
		mPayListView.setXListViewListener(this);
		mPayListView.setVisibility(View.INVISIBLE);

		mFinishListView = (XListView) findViewById(R.id.finish_listview);
		mFinishAdapter = new TravelFinishListViewAdapter(this, 1);
		mFinishListView.setAdapter(mFinishAdapter);
		mFinishListView.setPullLoadEnable(false);
		mFinishListView.setPullRefreshEnable(false);
		mFinishListView.setXListViewListener(this);
		mFinishListView.setVisibility(View.INVISIBLE);

		mBackListView = (XListView) findViewById(R.id.back_listview);
		mBackAdapter = new TravelBackListViewAdapter(this, 1);
		mBackListView.setAdapter(mBackAdapter);
		mBackListView.setPullLoadEnable(false);
		mBackListView.setPullRefreshEnable(false);
		mBackListView.setXListViewListener(this);
		mBackListView.setVisibility(View.INVISIBLE);

		// getData is called only from onTabSet and onLoadMore, so the first list request depends
		// on the tab bar reporting this selection through callBack.
		mTabView = (TabView) findViewById(R.id.tab_view);
		mTabView.setData(mTabs, callBack, R.layout.tab_item);
		mTabView.setSelectView(mCurrentTab);
	}

	/**
	 * Runs when a new intent reaches this existing activity. It applies the same "OrderId" and
	 * "CurrentTab" rules as initData and reselects the tab, so the list can be reloaded for the
	 * new order.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		mOrderId = intent.getStringExtra("OrderId");
		mCurrentTab = intent.getIntExtra("CurrentTab", 0);
		if (mCurrentTab == -1) {
			mCurrentTab = 0;
		}
		mTabView.setSelectView(mCurrentTab);
	}

	/**
	 * Thin pass-through; the five arguments before isMore are sent in the request body unchanged.
	 */
	private void getData(int status, int TaskStatus, int CheckStatus, int type, int pageIndex, boolean isMore) {
		getOrderList(status, TaskStatus, CheckStatus, type, pageIndex, isMore);
	}

	/**
	 * Sends one list request. Its answer is routed by mCurrentTab, and success and failure both
	 * end by hiding the waiting view.
	 */
	private void getOrderList(final int status, final int TaskStatus, final int CheckStatus, final int type,
	                          final int pageIndex, final boolean isMore) {
		showWaitingView();
		// Captured at send time so onSuccess can tell whether the user has switched tabs while the
		// request was in flight.
		final int tab = mCurrentTab;
		// The body carries the user ID, mobile number, the three status filters, type, PAGE_SIZE
		// and the page index. The post string wraps it with the mobile number again.
		String bodyStr = GetOrderListRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
		                                                       MyDefaultSharePreferences.getMobile(), status,
		                                                       TaskStatus, CheckStatus, type, PAGE_SIZE, pageIndex);
		String postStr = GetOrderListRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), bodyStr);
		BSHttpRequest httpRequest = new BSHttpRequest();
		httpRequest.get("https://api.bus.example/services/pc.ashx",
		                GetOrderListRequestApi.getRequestParams(postStr),
		                new AjaxCallBack<Object>() {

			                @Override
			                public void onSuccess(Object t) {
				                super.onSuccess(t);
				                if (tab != mCurrentTab) {
					                return; // sent for a tab left since; that tab's own request fills the list shown
				                }
				                // The parsed list and message are read back through static calls
				                // on GetOrderListRequestApi rather than from t.
				                if (GetOrderListRequestApi.isRequestSuccessful(t)) {
					                getOrderSuccess(GetOrderListRequestApi.headMessage(), isMore);
				                } else {
					                getOrderFailed(GetOrderListRequestApi.headMessage(), isMore);
				                }
			                }

			                // A transport failure passes the library's message string straight to
			                // the toast in getOrderFailed.
			                @Override
			                public void onFailure(Throwable t, int errorNo, String strMsg) {
				                super.onFailure(t, errorNo, strMsg);
				                getOrderFailed(strMsg, isMore);
			                }
		                });
	}

	/**
	 * Results go to the list of mCurrentTab, the tab that sent the request: getOrderList drops the
	 * answer of a request sent for a tab left since.
	 */
	private void getOrderSuccess(String msg, boolean isMore) {
		// Cast to ArrayList because the adapters' update methods take this list.
		mDataList = (ArrayList<OrderEntity>) GetOrderListRequestApi.getOrderList();
		switch (mCurrentTab) {
			case ConstantUtil.TRAVEL_SUBMIT:
				mSubmitListView.setVisibility(View.VISIBLE);
				mSubmitListView.stopLoadMore();
				mSubmitAdapter.update(mDataList);
				break;
			case ConstantUtil.TRAVEL_PAYING:
				mPayingListView.setVisibility(View.VISIBLE);
				mPayingListView.stopLoadMore();
				// Coupons are cleared before the paying list is refilled. They are set again only
				// after an order detail and coupon request succeed, in getCouponSuccess.
				mPayingAdapter.updateCoupon(null);
				mPayingAdapter.update(mDataList, null, mOrderId);
				// Scrolls to the order named by mOrderId, if present. The position adds header
				// rows: an order at index 2 in a list with one header view is selected at position
				// 3. With no match the scroll position is left alone.
				for (int i = 0; i < mDataList.size(); i++) {
					OrderEntity entity = mDataList.get(i);
					if (TextUtils.equals(entity.OrderId, mOrderId)) {
						mPayingListView.setSelection(i + mPayingListView.getHeaderViewsCount());
						break;
					}
				}
				break;
			case ConstantUtil.TRAVEL_PAY:
				mPayListView.setVisibility(View.VISIBLE);
				mPayListView.stopLoadMore();
				mPayAdapter.update(mDataList, mOrderId);
				for (int i = 0; i < mDataList.size(); i++) {
					OrderEntity entity = mDataList.get(i);
					if (TextUtils.equals(entity.OrderId, mOrderId)) {
						mPayListView.setSelection(i + mPayListView.getHeaderViewsCount());
						break;
					}
				}
				break;
			case ConstantUtil.TRAVEL_FINISH:
				mFinishListView.setVisibility(View.VISIBLE);
				mFinishListView.stopLoadMore();
				mFinishAdapter.update(mDataList, mOrderId);
				for (int i = 0; i < mDataList.size(); i++) {
					OrderEntity entity = mDataList.get(i);
					if (TextUtils.equals(entity.OrderId, mOrderId)) {
						mFinishListView.setSelection(i + mFinishListView.getHeaderViewsCount());
						break;
					}
				}
				break;
			case ConstantUtil.TRAVEL_BACK:
				mBackListView.setVisibility(View.VISIBLE);
				mBackListView.stopLoadMore();
				mBackAdapter.update(mDataList);
				break;
			default:
				break;
		}
		hideWaitingView();
	}

	/**
	 * Only hides the popup and shows the message; the list keeps whatever it showed before.
	 */
	private void getOrderFailed(String msg, boolean isMore) {
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Second step of the order-detail chain on the paying tab. Coupons are requested for the
	 * order's LineCode, and the callback fires whether or not the coupon request succeeds.
	 */
	private void getCouponData(final int type, final OrderCallBack callBack, OrderInfoEntity orderInfoEntity,
	                           final Object holder) {
		String bodyStr = CouponRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
		                                                 MyDefaultSharePreferences.getMobile(), type, orderInfoEntity
				.LineCode);

		String postStr = CouponRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), type, bodyStr);
		BSHttpRequest httpRequest = new BSHttpRequest();
		httpRequest.get("https://api.bus.example/services/pc.ashx",
		                CouponRequestApi.getRequestParams(postStr),
		                new AjaxCallBack<Object>() {

			                @Override
			                public void onSuccess(Object t) {
				                super.onSuccess(t);
				                if (CouponRequestApi.isRequestSuccessful(t)) {
					                getCouponSuccess(CouponRequestApi.headMessage(), callBack, holder);
				                } else {
					                getCouponFailed(CouponRequestApi.headMessage(), callBack, holder);
				                }
			                }

			                @Override
			                public void onFailure(Throwable t, int errorNo, String strMsg) {
				                super.onFailure(t, errorNo, strMsg);
				                getCouponFailed(strMsg, callBack, holder);
			                }
		                });
	}

	/**
	 * Hides the waiting view left open by getOrderDetail and passes the order detail to the
	 * adapter's callback. The detail is read again from GetOrderInfoRequestApi, not from the
	 * entity passed to getCouponData.
	 */
	private void getCouponSuccess(String msg, OrderCallBack orderCallBack, Object holder) {
		hideWaitingView();
		ArrayList<CouponEntity> list = (ArrayList<CouponEntity>) CouponRequestApi.getCouponList();
		// A null coupon list from a successful response becomes an empty list. Null is then passed
		// to updateCoupon only when the coupon request failed.
		if (list == null) {
			list = new ArrayList<CouponEntity>();
		}
		mPayingAdapter.updateCoupon(list);
		orderCallBack.callBack(GetOrderInfoRequestApi.getOrderInfoEntity(), holder);
	}

	/**
	 * Coupon failure does not block the order detail: the callback still gets the order info, with
	 * coupons cleared.
	 */
	private void getCouponFailed(String msg, OrderCallBack orderCallBack, Object holder) {
		hideWaitingView();
		mPayingAdapter.updateCoupon(null);
		orderCallBack.callBack(GetOrderInfoRequestApi.getOrderInfoEntity(), holder);
	}

	/**
	 * Tab-selection handler. Every list is hidden first, so none shows until its own data arrives.
	 * Then mCurrentTab is set before the request, because getOrderList captures it at send time.
	 */
	private TabView.OnTabClickListener callBack = new TabView.OnTabClickListener() {

		@Override
		public void onTabSet(int position) {
			mSubmitListView.setVisibility(View.GONE);
			mPayingListView.setVisibility(View.GONE);
			mPayListView.setVisibility(View.GONE);
			mFinishListView.setVisibility(View.GONE);
			mBackListView.setVisibility(View.GONE);

			// Each tab sends its own status code as the first argument, with the other filters
			// left at TYPE_ALL. Positions outside the five tab constants hide all lists and send
			// nothing.
			switch (position) {
				case ConstantUtil.TRAVEL_SUBMIT:
					mCurrentTab = ConstantUtil.TRAVEL_SUBMIT;
					getData(1, TYPE_ALL, TYPE_ALL, TYPE_ALL,
					        mSubmitCurrentPage, false);
					break;
				case ConstantUtil.TRAVEL_PAYING:
					mCurrentTab = ConstantUtil.TRAVEL_PAYING;
					getData(2, TYPE_ALL, TYPE_ALL, TYPE_ALL, mPayingCurrentPage,
					        false);
					break;
				case ConstantUtil.TRAVEL_PAY:
					mCurrentTab = ConstantUtil.TRAVEL_PAY;
					getData(3, TYPE_ALL, TYPE_ALL, TYPE_ALL, mPayCurrentPage, false);
					break;
				case ConstantUtil.TRAVEL_FINISH:
					mCurrentTab = ConstantUtil.TRAVEL_FINISH;
					getData(6, TYPE_ALL, TYPE_ALL, TYPE_ALL, mFinishCurrentPage,
					        false);
					break;
				case ConstantUtil.TRAVEL_BACK:
					mCurrentTab = ConstantUtil.TRAVEL_BACK;
					getData(4, TYPE_ALL, TYPE_ALL, TYPE_ALL, mBackCurrentPage,
					        false);
					break;
			}
		}
	};

	/**
	 * Takes down the waiting popup so it does not stay shown after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideWaitingView();
	}

	@Override
	public void onRefresh() {
		// Pull refresh is disabled on all lists.
	}

	/**
	 * Sends a follow-up list request for the current tab with isMore set to true, using a page
	 * index derived from the submit adapter's item count.
	 */
	@Override
	public void onLoadMore() {
		int pageIndex = mSubmitAdapter.getCount() % PAGE_SIZE + 2;

		switch (mCurrentTab) {
			case ConstantUtil.TRAVEL_SUBMIT:
				getData(1, TYPE_ALL, TYPE_ALL, TYPE_ALL, pageIndex, true);
				break;
			case ConstantUtil.TRAVEL_PAYING:
				getData(2, TYPE_ALL, TYPE_ALL, TYPE_ALL, pageIndex, true);
				break;
			case ConstantUtil.TRAVEL_PAY:
				getData(3, TYPE_ALL, TYPE_ALL, TYPE_ALL, pageIndex, true);
				break;
			case ConstantUtil.TRAVEL_FINISH:
				getData(0, 3, TYPE_ALL, TYPE_ALL,
				        pageIndex, true);
				break;
			case ConstantUtil.TRAVEL_BACK:
				getData(4, TYPE_ALL, TYPE_ALL, TYPE_ALL, pageIndex, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the submit list from a fixed in-memory list instead of a server answer, showing it the
	 * same way getOrderSuccess does.
	 */
	private void getSubmitData() {
		ArrayList<OrderEntity> infoList = new ArrayList<OrderEntity>();
		OrderEntity entity = new OrderEntity();
		entity.OrderId = "210212345";
		infoList.add(entity);
		OrderEntity entity1 = new OrderEntity();
		entity1.OrderId = "213445345";
		infoList.add(entity1);
		mSubmitListView.setVisibility(View.VISIBLE);
		mSubmitListView.stopLoadMore();
		mSubmitAdapter.update(infoList);
	}

	/**
	 * Same as getSubmitData for the paying list, also supplying one fixed coupon through the
	 * three-argument update.
	 */
	private void getPayingData() {
		ArrayList<OrderEntity> infoList = new ArrayList<OrderEntity>();
		OrderEntity entity = new OrderEntity();
		entity.OrderId = "210212345";
		infoList.add(entity);
		ArrayList<CouponEntity> list = new ArrayList<CouponEntity>();
		CouponEntity couponEntity = new CouponEntity();
		couponEntity.No = "11";
		couponEntity.Name = "1元";
		couponEntity.Value = 1;
		list.add(couponEntity);
		mPayingListView.setVisibility(View.VISIBLE);
		mPayingListView.stopLoadMore();
		mPayingAdapter.update(infoList, list, mOrderId);
	}

	private void getPayData() {
		ArrayList<OrderEntity> infoList = new ArrayList<OrderEntity>();
		OrderEntity entity = new OrderEntity();
		entity.OrderId = "210212345";
		infoList.add(entity);
		mPayListView.setVisibility(View.VISIBLE);
		mPayListView.stopLoadMore();
		mPayAdapter.update(infoList, mOrderId);
	}

	private void getFinishData() {
		ArrayList<OrderEntity> infoList = new ArrayList<OrderEntity>();
		OrderEntity entity = new OrderEntity();
		entity.OrderId = "210212345";
		infoList.add(entity);
		mFinishListView.setVisibility(View.VISIBLE);
		mFinishListView.stopLoadMore();
		mFinishAdapter.update(infoList, mOrderId);
	}

	private void getBackData() {
		ArrayList<OrderEntity> infoList = new ArrayList<OrderEntity>();
		OrderEntity entity = new OrderEntity();
		entity.OrderId = "210212345";
		infoList.add(entity);
		mBackListView.setVisibility(View.VISIBLE);
		mBackListView.stopLoadMore();
		mBackAdapter.update(infoList);
	}

	/**
	 * Called by adapters to load one order's details. On the paying tab, success chains into
	 * getCouponData before callBack runs; on other tabs callBack runs directly. On failure
	 * callBack is never invoked.
	 */
	public void getOrderDetail(final String orderID, final int type, final OrderCallBack callBack,
	                           final Object holder) {
		showWaitingView();
		String bodyStr = GetOrderInfoRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
		                                                       MyDefaultSharePreferences.getMobile(), orderID, type);

		String postStr = GetOrderInfoRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), orderID, bodyStr);
		BSHttpRequest httpRequest = new BSHttpRequest();
		httpRequest.get("https://api.bus.example/services/pc.ashx",
		                GetOrderInfoRequestApi.getRequestParams(postStr),
		                new AjaxCallBack<Object>() {

			                @Override
			                public void onSuccess(Object t) {
				                super.onSuccess(t);
				                if (GetOrderInfoRequestApi.isRequestSuccessful(t)) {
					                getOrderDetailSuccess(GetOrderInfoRequestApi.headMessage(), callBack, holder,
					                                      type);
				                } else {
					                getOrderDetailFailed(GetOrderInfoRequestApi.headMessage(), callBack);
				                }
			                }

			                @Override
			                public void onFailure(Throwable t, int errorNo, String strMsg) {
				                super.onFailure(t, errorNo, strMsg);
				                getOrderDetailFailed(strMsg, callBack);
			                }
		                });
	}

	/**
	 * On the paying tab the waiting view is left showing here and is hidden only when the coupon
	 * request finishes.
	 */
	private void getOrderDetailSuccess(String msg, OrderCallBack callBack, Object holder, int type) {
		if (mCurrentTab == ConstantUtil.TRAVEL_PAYING) {
			getCouponData(type, callBack, GetOrderInfoRequestApi.getOrderInfoEntity(), holder);
		} else {
			hideWaitingView();
			callBack.callBack(GetOrderInfoRequestApi.getOrderInfoEntity(), holder);
		}
	}

	/**
	 * Shows the message and hides the popup; the holder passed in is not touched.
	 */
	private void getOrderDetailFailed(String strMsg, OrderCallBack callBack) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/**
	 * Runs an action of the given type on one order. On success the current tab is reselected so
	 * its list can be fetched again.
	 */
	public void executeOrder(final String orderID, final int type, final OrderCallBack callBack) {
		showWaitingView();
		String bodyStr = ExecuteOrderRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
		                                                       MyDefaultSharePreferences.getMobile(), orderID, type);

		String postStr = ExecuteOrderRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), orderID, bodyStr);
		BSHttpRequest httpRequest = new BSHttpRequest();
		httpRequest.get("https://api.bus.example/services/pc.ashx",
		                ExecuteOrderRequestApi.getRequestParams(postStr),
		                new AjaxCallBack<Object>() {

			                @Override
			                public void onSuccess(Object t) {
				                super.onSuccess(t);
				                if (ExecuteOrderRequestApi.isRequestSuccessful(t)) {
					                executeOrderSuccess(ExecuteOrderRequestApi.headMessage(), callBack, orderID);
				                } else {
					                executeOrderFailed(ExecuteOrderRequestApi.headMessage(), callBack);
				                }
			                }

			                @Override
			                public void onFailure(Throwable t, int errorNo, String strMsg) {
				                super.onFailure(t, errorNo, strMsg);
				                executeOrderFailed(strMsg, callBack);
			                }
		                });

	}

	/**
	 * callBack and orderID are accepted but not read here. The refresh goes through the tab bar
	 * rather than through the adapter.
	 */
	private void executeOrderSuccess(String msg, OrderCallBack callBack, Object orderID) {
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		mTabView.setSelectView(mCurrentTab);
	}

	private void executeOrderFailed(String strMsg, OrderCallBack callBack) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/**
	 * Posts a star rating and comment text for an order. The result is reported only as a toast,
	 * with no list refresh.
	 */
	public void starOrder(String orderID, int starValue, String contents) {
		showWaitingView();
		String bodyStr = PostStarRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
		                                                   MyDefaultSharePreferences.getMobile(), orderID, starValue,
		                                                   contents);

		String postStr = PostStarRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), orderID, starValue,
		                                               bodyStr);
		BSHttpRequest httpRequest = new BSHttpRequest();
		httpRequest.get("https://api.bus.example/services/pc.ashx",
		                PostStarRequestApi.getRequestParams(postStr),
		                new AjaxCallBack<Object>() {

			                @Override
			                public void onSuccess(Object t) {
				                super.onSuccess(t);
				                if (PostStarRequestApi.isRequestSuccessful(t)) {
					                starSuccess(PostStarRequestApi.headMessage());
				                } else {
					                starFailed(PostStarRequestApi.headMessage());
				                }
			                }

			                @Override
			                public void onFailure(Throwable t, int errorNo, String strMsg) {
				                super.onFailure(t, errorNo, strMsg);
				                starFailed(strMsg);
			                }
		                });

	}

	private void starSuccess(String msg) {
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void starFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/**
	 * Hiding first keeps overlapping requests from stacking popups. Each call rebuilds the popup
	 * at wrap-content size.
	 */
	private void showWaitingView() {
		hideWaitingView();
		int offsetY = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		// The y offset is negated, so a waiting_view_y_offset of 40px places the popup at y = -40.
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT,
		                               WindowManager.LayoutParams.WRAP_CONTENT, 0, -offsetY);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	/**
	 * Safe to call when nothing is showing, since it runs at the start of every showWaitingView.
	 */
	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}

	/**
	 * A successful return for ConstantUtil.STAR switches to the finish tab. Any other request code
	 * or result is left to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ConstantUtil.STAR:
				if (resultCode == RESULT_OK) {
					mTabView.setSelectView(ConstantUtil.TRAVEL_FINISH);
				}
				break;
			default:
				break;
		}

		// The base class is called after this switch for every request code, including STAR.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
