package com.oblaria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.PayOrderRequestApi;
import com.oblaria.ui.TravelActivity;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.wxapi.net.sourceforge.simcpux.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果页：支付成功则通知服务器（user_payorder），再回到"已支付"行程；未支付则提示，订单仍待支付。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		MyDefaultSharePreferences.load(this);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		if (resp.errCode == BaseResp.ERR_OK) {
			payOrder(((PayResp) resp).extData);
		} else {
			payFailed(getString(R.string.pay_result_callback_msg_failed));
		}
	}

	/**
	 * body是PayingActivity随支付请求带上的user_payorder请求体
	 */
	private void payOrder(String body) {
		final String orderId;
		try {
			orderId = new JSONObject(body).getString("OrderId");
		} catch (JSONException e) {
			payFailed(getString(R.string.pay_result_callback_msg_failed));
			return;
		}
		String postStr = PayOrderRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), orderId, body);
		new BSHttpRequest().get("https://api.bus.example/services/pc.ashx", PayOrderRequestApi.getRequestParams(postStr),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (PayOrderRequestApi.isRequestSuccessful(t)) {
							Toast.makeText(WXPayEntryActivity.this, R.string.pay_result_callback_msg_success,
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(WXPayEntryActivity.this, TravelActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("OrderId", orderId);
							intent.putExtra("CurrentTab", ConstantUtil.TRAVEL_PAY);
							startActivity(intent);
							finish();
						} else {
							payFailed(PayOrderRequestApi.headMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						payFailed(strMsg);
					}
				});
	}

	private void payFailed(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		finish();
	}
}
