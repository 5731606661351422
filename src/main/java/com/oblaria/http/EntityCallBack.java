/*
 * Declares one callback that reports two sizes and a success flag.
 */
package com.oblaria.http;

public interface EntityCallBack {
	public void callBack(long fileSize, long entireSize, boolean sucessed);
}
