// Stand-in for the WeChat SDK (billing, can't be had): no WeChat app here, so every payment is answered unpaid,
// unless a test has called payNextForTest(); the answer reaches <package>.wxapi.WXPayEntryActivity as WeChat sends it.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
	private static final String COMMAND = "_wxapi_command_type";
	private static final String ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTDATA = "_wxapi_payresp_extdata";
	private static boolean sPayNext;

	/** Test hook only: the next pay request is answered as paid. */
	public static void payNextForTest() {
		sPayNext = true;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName()
						+ ".wxapi.WXPayEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
				intent.putExtra(ERRCODE, sPayNext ? BaseResp.ERR_OK : BaseResp.ERR_COMM);
				intent.putExtra(EXTDATA, ((PayReq) req).extData);
				sPayNext = false;
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERRCODE, BaseResp.ERR_COMM);
				resp.extData = intent.getStringExtra(EXTDATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
