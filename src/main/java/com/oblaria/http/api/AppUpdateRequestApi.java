/*
 * Builds the app_appupdate request with the fixed code 10 in both header and body, checks the
 * reply, and parses version, level, download address and content into a cached entity read through
 * getAppUpdateInfo. getPostStr creates the shared HttpApi and must be called before
 * isRequestSuccessful or headMessage.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppUpdateRequestApi {
	private static final int CODE = 10;
	private static AppUpdateInfoEntity mAppUpdateInfo;
	private static HttpApi mHttpApi;

	public static String getAction(){
		return "app_appupdate";
	}
	/**
	 * 获取网络请求的POST字符串
	 * @param bodyStr 报文字符串
	 * @return POST字符串
	 */
	public static String getPostStr(String bodyStr){
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(CODE).getPostString(bodyStr);
	}
	/**
	 * 获取网络请求AjaxParams
	 * @param postStr
	 * @return AjaxParams
	 */
	public static AjaxParams getRequestParams(String postStr){
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	/**
	 * 获取JSON报文
	 * @return 按条件请求的JSON报文
	 */
	public static String getRequestBody(){
		// Always yields {"Code":10}.
		return "{\"Code\":" + CODE + "}";
	}

	/**
	 * 网络请求是否成功
	 * @param t 网络连接返回字符串
	 * @return boolean
	 */
	public static boolean isRequestSuccessful(Object t){
		// Returns the status check; on success the body is parsed into mAppUpdateInfo as a side
		// effect.
		boolean ret = mHttpApi.requestStatus((String)t);
		if(ret){
			responseBody();
		}
		return ret;
	}
	/**
	 * 获取头文件信息
	 * @return
	 */
	public static String headMessage(){
		return mHttpApi.headMessage();
	}
	/**
	 * 解析网络请求的JSON串，生成数据。
	 * @return 是否解析成功
	 */
	private static boolean responseBody(){
		String body = mHttpApi.body();
		if(body == null || body.equals("")){
			return false;
		}
		// Replaced before parsing, so a JSONException leaves only the fields read before it; an
		// empty body keeps the previous entity.
		mAppUpdateInfo = new AppUpdateInfoEntity();
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			
			mAppUpdateInfo.Version = jsonString.getInt("Version");
			mAppUpdateInfo.VersionNumber = jsonString.getString("VersionNumber");
			mAppUpdateInfo.Level = jsonString.getInt("Level");
			mAppUpdateInfo.DownUrl = jsonString.getString("DownUrl");
			mAppUpdateInfo.Content = jsonString.getString("Content");
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * 获取APP更新信息
	 * @return AppUpdateInfoEntity
	 */
	public static AppUpdateInfoEntity getAppUpdateInfo(){
		return mAppUpdateInfo;
	}
}
