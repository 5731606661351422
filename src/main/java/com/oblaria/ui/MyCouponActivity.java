/*
 * Shows the user's coupons. On start it opens a waiting popup, sends a coupon request built from
 * the stored user ID and mobile number, and then either fills the list or switches to a no-data
 * layout. Success and failure paths both hide the popup. Failures also show the message from the
 * server or the transport in a toast.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.CouponRequestApi;
import com.oblaria.ui.adapter.MyCouponListViewAdapter;
import com.oblaria.ui.view.MyProgressDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {

    private Context mContext;
    private TitleView mTitle;
    private MyToast mToast;
    private ListView mListView;
    private LinearLayout mNoDataLayout;
    private ArrayList<CouponEntity> mLists = new ArrayList<CouponEntity>();
    private MyCouponListViewAdapter mAdapter;
    private MyProgressDialog mProgressDialog;

    // 弹出dialog
    private WindowManager mWindowManager = null;
    private PopupDialog mPopupDialog = null;

    private WaitingView mWaitingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_coupon_layout);
        mContext = this;

        initData();
        initView();
    }

    private void initData() {
        mProgressDialog = new MyProgressDialog(mContext);
        mToast = new MyToast(mContext);
    }

    private void initView() {
        // 初始化dialog
        mWindowManager = getWindowManager();
        // The popup and waiting view are created before getData runs at the end of initView,
        // because showWaitingView uses both.
        mPopupDialog = new PopupDialog();
        // 创建Waiting
        mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(
                R.string.loading), true, false);

        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("我的优惠券");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(backListener);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MyCouponListViewAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mNoDataLayout = (LinearLayout) findViewById(R.id.nodata);
        getData();

    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void getData() {
        showWaitingView();

        // The body is built from the stored user ID and mobile with 0 and an empty string as its
        // other arguments, then wrapped into the post string together with the mobile and 0, and
        // sent as request parameters.
        String strReqBody = CouponRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
                MyDefaultSharePreferences.getMobile(), 0, "");
        String strPostContents = CouponRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(),
                0, strReqBody);
        String getCouponRequestUrl = "http://api.bus-service.example/services/gateway.ashx";
        BSHttpRequest oHttpRequest = new BSHttpRequest();

        oHttpRequest.get(getCouponRequestUrl, CouponRequestApi.getRequestParams(strPostContents),
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // A response that arrives but fails the success check is handled like a
                        // transport failure, using the head message as the text shown.
                        if (CouponRequestApi.isRequestSuccessful(t)) {
                            getCouponSuccess(CouponRequestApi.headMessage());
                        } else {
                            getCouponFailed(CouponRequestApi.headMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        getCouponFailed(strMsg);

                    }

                });
    }

    private void getCouponSuccess(String strMsg) {
        hideWaitingView();
        List<CouponEntity> list = CouponRequestApi.getCouponList();
        // A null or empty list swaps the list view for the no-data layout; a non-empty list goes
        // to the adapter, and the visibility is left unchanged.
        if (list != null && list.size() != 0) {
            mAdapter.update(list);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

        }
    }

    private void getCouponFailed(String strMsg) {
        hideWaitingView();
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
        mNoDataLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

    }

    /**
     * 显示Waiting界面
     */
    private void showWaitingView() {
        // Hiding first keeps repeated calls from stacking a second popup.
        hideWaitingView();

        int yOffset = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);

        mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, -yOffset);
        mPopupDialog.show();

        // 设置waiting界面为可见
        mWaitingView.showLoadding();
    }

    /**
     * 隐藏Waiting界面
     */
    private void hideWaitingView() {
        mPopupDialog.hide();

        // 设置waiting界面为不可见
        mWaitingView.cancelLoadding();
    }

}
