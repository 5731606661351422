/*
 * Keeps UserId, Mobile and CName as private static fields with defaults.
 */
package com.oblaria.data;

/**
 * 缓存数据
 *
 */

public class CacheData {

	private static int UserId = -1;
	private static String Mobile = ""; //电话号码
	private static String CName = "";
	
}
