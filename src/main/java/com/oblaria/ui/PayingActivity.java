/*
 * Runs the payment chain for one order. onCreate reads the order and an optional coupon from the
 * intent and loads the payment types into the list. The list adapter calls checkPayInfo once the
 * user confirms a type, a successful check leads to unifiedOrder, and a successful unified order
 * becomes a WeChat PayReq. Each request starts only from the success callback of the one before
 * it. One waiting popup covers the whole chain: it is shown when a chain starts and hidden at the
 * step that ends it, whether by failure, rejection or the last reply.
 */
package com.oblaria.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.http.api.PayOrderRequestApi;
import com.oblaria.http.api.PayUnifiedOrderEntity;
import com.oblaria.http.api.PaymentTypeRequestApi;
import com.oblaria.http.api.UserCheckPayInfoRequestApi;
import com.oblaria.http.api.UserPaymentTypeEntity;
import com.oblaria.http.api.WXUnifiedOrderRequestApi;
import com.oblaria.ui.adapter.PayListViewAdapter;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.wxapi.net.sourceforge.simcpux.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.commons.lang.math.NumberUtils;

import java.util.UUID;

/**
 * 支付：列出支付方式，确认后校验支付信息、统一下单，再交给微信支付。
 * 支付结果由微信送到WXPayEntryActivity。
 */
public class PayingActivity extends BaseActivity {
	/**
	 * Every request on this screen goes to this one endpoint through BSHttpRequest.get; only the
	 * parameters built by each request API class differ.
	 */
	private final static String URL = "https://api.bus.example/services/pc.ashx";

	private ListView mListView;
	private PayListViewAdapter mAdapter;
	/**
	 * Read from the "InfoEntity" extra and used without null checks everywhere, so the starting
	 * intent must carry it.
	 */
	private OrderInfoEntity mInfo;
	/**
	 * Null means no coupon: the fee then has nothing subtracted and the coupon number is sent as
	 * an empty string.
	 */
	private CouponEntity mCoupon;

	/**
	 * Popup and waiting view are built once in onCreate and shared by every request, so only one
	 * loading indicator can exist at a time.
	 */
	private WindowManager mWindowManager = null;
	private PopupDialog mPopupDialog = null;
	private WaitingView mWaitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		mCoupon = (CouponEntity) getIntent().getSerializableExtra("CouponEntity");
		mInfo = (OrderInfoEntity) getIntent().getSerializableExtra("InfoEntity");
		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		// The two flags are animate true and backHides false.
		mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(R.string.loading), true, false);

		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle("支付");
		title.setBackButtonImage(R.drawable.back_selector);
		title.hideRightButton();
		title.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new PayListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		// Called after the adapter is attached, so the success callback has a list to fill.
		getPaymentType();
	}

	/**
	 * Fetches the available payment types and fills the list, or toasts the server's head message
	 * or the network error text.
	 */
	private void getPaymentType() {
		showWaitingView();
		String postStr = PaymentTypeRequestApi.getPostStr(PaymentTypeRequestApi.getRequestBody());
		new BSHttpRequest().get(URL, PaymentTypeRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				hideWaitingView();
				if (PaymentTypeRequestApi.isRequestSuccessful(t)) {
					// The list is read from PaymentTypeRequestApi rather than from t. Order and
					// coupon go along so each row can work with the amount.
					mAdapter.update(PaymentTypeRequestApi.getPaymentTypeList(), mInfo, mCoupon);
				} else {
					showToast(PaymentTypeRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideWaitingView();
				showToast(strMsg);
			}
		});
	}

	/**
	 * 实际支付金额：总金额减优惠券，最少0.01（与PayListViewAdapter显示的一致）
	 */
	private float getPayFee() {
		// Example: TotalFee 20 and coupon 5 give 15; TotalFee 3 and coupon 5 give -2, which the
		// next line raises to 0.01.
		float fee = mInfo.TotalFee - (mCoupon == null ? 0 : mCoupon.Value);
		return fee < 0.01 ? 0.01f : fee;
	}

	/**
	 * 确认支付后由PayListViewAdapter调用，v是对话框的确定按钮
	 */
	public void checkPayInfo(final UserPaymentTypeEntity entity, View v) {
		// The popup shown here is hidden by the failure or rejection branches below, or else by
		// unifiedOrder when its reply arrives.
		showWaitingView();
		// Computed once and captured, so the check body and the pay-order body carry the same
		// amount.
		final float payFee = getPayFee();
		final String couponNo = mCoupon == null ? "" : mCoupon.No;
		// NumberUtils.toInt falls back to 1 when SeateNum is null or not a number: "3" gives 3, ""
		// gives 1.
		final int persons = NumberUtils.toInt(mInfo.SeateNum, 1);
		String bodyStr = UserCheckPayInfoRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
				mInfo.LineCode, mInfo.UpStation, mInfo.DownStation, mInfo.OrderId, mInfo.TotalFee, payFee, 0,
				couponNo, entity.PaymentType, mInfo.Remark, persons);
		String postStr = UserCheckPayInfoRequestApi.getPostStr(mInfo.LineCode, mInfo.OrderId, bodyStr);
		new BSHttpRequest().get(URL, UserCheckPayInfoRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// On success the popup stays up, because the chain continues in unifiedOrder.
				if (UserCheckPayInfoRequestApi.isRequestSuccessful(t)) {
					// Built from the same order, fee, coupon, type and person values as the check
					// body, plus the stored mobile and name.
					unifiedOrder(entity, PayOrderRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(),
							MyDefaultSharePreferences.getMobile(), MyDefaultSharePreferences.getCName(), mInfo.OrderId,
							mInfo.TotalFee, payFee, 0, couponNo, entity.PaymentType, "", mInfo.Remark, persons));
				} else {
					hideWaitingView();
					showToast(UserCheckPayInfoRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideWaitingView();
				showToast(strMsg);
			}
		});
	}

	/**
	 * 统一下单，得到预支付单后请微信支付；payOrderBody随支付请求交给微信，支付成功后由WXPayEntryActivity提交
	 */
	private void unifiedOrder(UserPaymentTypeEntity entity, final String payOrderBody) {
		// The unified order needs only the user, the order and the chosen payment type.
		String bodyStr = WXUnifiedOrderRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(), mInfo.OrderId,
				entity.PaymentType);
		String postStr = WXUnifiedOrderRequestApi.getPostStr(mInfo.OrderId, bodyStr);
		new BSHttpRequest().get(URL, WXUnifiedOrderRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Hidden before the result is tested, so the chain ends here whether the order was
				// accepted or not.
				hideWaitingView();
				if (WXUnifiedOrderRequestApi.isRequestSuccessful(t)) {
					PayUnifiedOrderEntity payEntity = WXUnifiedOrderRequestApi.getPayUnifiedOrderEntity();
					PayReq req = new PayReq();
					req.appId = Constants.APP_ID;
					req.partnerId = payEntity.MchId;
					req.prepayId = payEntity.PrepayId;
					req.packageValue = "Sign=WXPay";
					// A random UUID with its hyphens removed gives a 32-character hex nonce.
					req.nonceStr = UUID.randomUUID().toString().replace("-", "");
					// Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					req.sign = payEntity.Sign;
					req.extData = payOrderBody;
					// A new API object is created for each payment and registered with the app id
					// before sendReq.
					IWXAPI api = WXAPIFactory.createWXAPI(PayingActivity.this, null);
					api.registerApp(Constants.APP_ID);
					api.sendReq(req);
				} else {
					showToast(WXUnifiedOrderRequestApi.headMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideWaitingView();
				showToast(strMsg);
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hides first, so a second call rebuilds the popup instead of stacking another one. It is
	 * placed wrap-content and shifted up by the waiting_view_y_offset dimension.
	 */
	private void showWaitingView() {
		hideWaitingView();
		int offsetY = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 0, -offsetY);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	/**
	 * Stops both the popup and the running ellipsis; every end point of a request chain calls it.
	 */
	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
