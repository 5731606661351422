// Stand-in for the WeChat SDK (billing, can't be had): the WeChat app's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;

	public int errCode;

	public abstract int getType();
}
