package com.oblaria.http;

/**
 * The callbacks of one request; BSHttpRequest calls them on the main thread.
 * onLoading(total, current) comes at most every second.
 */
public class AjaxCallBack<T> {
	/** Only overridden (LoadingActivity); progress is always reported, every second. */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		return this;
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
