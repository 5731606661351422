package com.oblaria.util;

import java.util.regex.Pattern;

/**
 * 手机号码工具
 */
public class MobileUtils {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * 是否为大陆手机号码：11位，1开头，第二位3-9
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
