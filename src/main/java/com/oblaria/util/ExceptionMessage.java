/*
 * Fixed user-facing message texts for network errors, kept as constants so callers share the same
 * wording.
 */
package com.oblaria.util;

public class ExceptionMessage {
	
	public final static String NetworkExceptionMessage = "网络连接错误";
	
	public final static String ServerRspCodeExceptionMessage = "网络连接超时";
}
