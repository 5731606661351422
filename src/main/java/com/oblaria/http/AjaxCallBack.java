package com.oblaria.http;

/**
 * The callbacks of one request; BSHttpRequest calls them on the main thread.
 * onLoading(total, current) comes at most every {@code rate} ms while {@code progress} is on.
 */
public class AjaxCallBack<T> {
	boolean progress = true;
	int rate = 1000;

	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
