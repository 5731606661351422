/*
 * Shows the user's point total and point history, loading them from the server each time the
 * screen resumes. onResume rebuilds the title bar, list adapter and waiting popup, then getData
 * builds a request from the stored user ID and mobile number and sends it. The callback hides the
 * waiting popup and either fills the total and list or shows the error in a toast. showWaitingView
 * and hideWaitingView share mPopupDialog and mWaitingView, so initView must run before any
 * request.
 */
package com.oblaria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CustomerPointEntity;
import com.oblaria.http.api.CustomerPointListRequestApi;
import com.oblaria.ui.adapter.PointsListViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.ArrayList;
import java.util.List;

public class MyPointsActivity extends BaseActivity {

    private Context mContext;


    private ListView mListView;

    private PointsListViewAdapter mAdapter;

    /**
     * 数据
     */
    private List<CustomerPointEntity> mList = new ArrayList<CustomerPointEntity>();

    /**
     * 总记录数
     */
    private int mTotalRecoredCount = 0;

    /**
     * 积分总额显示
     */
    private TextView mPointsTextView;

    /**
     * 标题栏布局
     */
    private TitleView mTitle;

    /**
     * 等待
     */
    private WaitingView mWaitingView;


    /**
     * 窗口管理
     */
    private WindowManager mWindowManager = null;

    /**
     * 弹出对话框类
     */
    private PopupDialog mPopupDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_points_layout);
        // Kept so that code inside anonymous listeners and adapters can reach the activity
        // context.
        mContext = this;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Views and data are set up here rather than in onCreate, so the list is fetched again
        // each time the screen returns to the foreground.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        if (mPopupDialog != null) {
            hideWaitingView(); // the popup of an earlier resume's request
        }
        // showWaitingView needs this window manager to place the popup window.
        mWindowManager = getWindowManager();
        mPopupDialog = new PopupDialog();
        // The waiting view is bound to the new popup, so later show and hide calls act on this
        // pair.
        mWaitingView = new WaitingView(MyPointsActivity.this, mPopupDialog, getResources().getString(R.string.loading), true, false);
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("我的积分");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(backListener);

        // 积分金额显示
        mPointsTextView = (TextView) findViewById(R.id.points);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new PointsListViewAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // false asks for page 1, and the result replaces the adapter contents instead of
        // appending.
        getData(false);
    }

    /**
     * 获取数据
     *
     * @param isAddMoreRecords
     */
    private void getData(final boolean isAddMoreRecords) {
        // Every callback path (accepted result, server-declared failure, transport failure) hides
        // this popup again.
        showWaitingView();
        int mPageIndex = 1;// 页码默认为第一页
        if (isAddMoreRecords) {
            //计算页码
            int total = mAdapter.getCount() / PAGE_SIZE + (mAdapter.getCount() % PAGE_SIZE > 0 ? 1 : 0);
            mPageIndex = total + 1;
        }
        // 构建请求参数
        String requestbody = CustomerPointListRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(), MyDefaultSharePreferences.getMobile(),
                PAGE_SIZE, mPageIndex);
        // The body is wrapped together with the mobile number, and the result is sent as the GET
        // parameters.
        String postStr = CustomerPointListRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), requestbody);

        new BSHttpRequest().get("http://api.bus-service.example/services/pc.ashx", CustomerPointListRequestApi.getRequestParams(postStr),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // After this check, the message, counts and list are read through static
                        // getters of CustomerPointListRequestApi rather than from t.
                        if (CustomerPointListRequestApi.isRequestSuccessful(t)) {
                            getPointListSuccess(CustomerPointListRequestApi.headMessage(), isAddMoreRecords);
                        } else {
                            getPointListFailed(CustomerPointListRequestApi.headMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // strMsg comes from the HTTP layer here, while a server-rejected reply
                        // passes its head message instead.
                        getPointListFailed(strMsg);
                    }
                });
    }

    /**
     * @param headMsg
     * @param isAddMoreRecords
     * @Description: 获取数据成功
     */
    private void getPointListSuccess(String headMsg, boolean isAddMoreRecords) {
        hideWaitingView();
        mTotalRecoredCount = CustomerPointListRequestApi.getRecordCount();
        // The total is shown as the plain decimal string of the getter's value.
        mPointsTextView.setText(String.valueOf(CustomerPointListRequestApi.getTotalPoint()));
        // Loading more appends the new page to the earlier rows; a first load replaces the list.
        if (isAddMoreRecords) {
            mAdapter.addData(CustomerPointListRequestApi.getmCustomerPointList());
        } else {
            mList.clear();
            mAdapter.updateAdapter(CustomerPointListRequestApi.getmCustomerPointList());
        }
    }

    /**
     * 获取数据失败
     *
     * @param msg
     */
    private void getPointListFailed(String msg) {
        Toast.makeText(MyPointsActivity.this, msg, Toast.LENGTH_SHORT).show();
        hideWaitingView();
    }

    /**
     * 标题栏的返回按钮监听事件
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to the one below it.
            MyPointsActivity.this.finish();
        }
    };
    /**
     * 标题栏的注意事项按钮监听事件
     */
    private View.OnClickListener notesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void showWaitingView() {
        // Clears any popup already open so that repeated requests never stack two waiting views.
        hideWaitingView();
        int yOffset = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
        mPopupDialog.createPopupDialog(mWindowManager, mWaitingView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -yOffset);
        mPopupDialog.show();
        mWaitingView.showLoadding();
    }

    /**
     * 隐藏等待
     */
    private void hideWaitingView() {
        // Both fields start as null, so initView must have run before this is called.
        mPopupDialog.hide();
        mWaitingView.cancelLoadding();
    }

    /**
     * 页大小
     */
    private final static int PAGE_SIZE = Integer.MAX_VALUE;
}
