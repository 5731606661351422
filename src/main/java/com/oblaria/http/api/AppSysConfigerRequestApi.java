/*
 * Requests the app's system settings under app_sysconfiger and parses the reply into one cached
 * AppSysConfigerEntity. The header carries only the action, with no code appended, and the body is
 * empty. getPostStr creates the shared HttpApi and must run first. isRequestSuccessful then
 * returns true only when both the status check and parsing succeed, after which getAppSysConfiger
 * returns the entity.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppSysConfigerRequestApi {
	private static AppSysConfigerEntity mAppSysConfigerEntity;
	private static HttpApi mHttpApi;

	public static String getAction(){
		return "app_sysconfiger";
	}
	/**
	 * 获取网络请求的POST字符串
	 * @param bodyStr 报文字符串
	 * @return POST字符串
	 */
	public static String getPostStr(String bodyStr){
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).getPostString(bodyStr);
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
		// No parameters are sent in the body.
		return "";
	}

	/**
	 * 网络请求是否成功
	 * @param t 网络连接返回字符串
	 * @return boolean
	 */
	public static boolean isRequestSuccessful(Object t){
		// True only when the status check passes and every expected key parses.
		boolean ret = mHttpApi.requestStatus((String)t);
		if(ret){
			ret = responseBody();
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
		
		// Replaced before parsing, so a missing or mistyped key leaves a partly filled entity
		// while false is returned; an empty body keeps the previous entity.
		mAppSysConfigerEntity = new AppSysConfigerEntity();
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			mAppSysConfigerEntity.Version = jsonString.getInt("Version");
			mAppSysConfigerEntity.AppName = jsonString.getString("AppName");
			mAppSysConfigerEntity.AppLogo = jsonString.getString("AppLogo");
			mAppSysConfigerEntity.SiteUrl = jsonString.getString("SiteUrl");
			mAppSysConfigerEntity.AppDes = jsonString.getString("AppDes");
			mAppSysConfigerEntity.Phone = jsonString.getString("Phone");
			mAppSysConfigerEntity.UpPostionTimes = jsonString.getInt("UpPostionTimes");
			mAppSysConfigerEntity.ShowDays = jsonString.getInt("ShowDays");
			mAppSysConfigerEntity.CallDelayHours = jsonString.getInt("CallDelayHours");
			// Both upload flags arrive as integers; only 1 maps to true, so 0 or 2 both give
			// false.
			mAppSysConfigerEntity.UpLoadDriverPostion = (jsonString.getInt("UpLoadDriverPostion")==1 ? true : false);
			mAppSysConfigerEntity.UpLoadMemberPostion = (jsonString.getInt("UpLoadMemberPostion")==1 ? true : false);
			mAppSysConfigerEntity.RegAgreeUrl = jsonString.getString("RegAgreeUrl");
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * 获取系统参数实体
	 * @return AppSysConfigerEntity
	 */
	public static AppSysConfigerEntity getAppSysConfiger(){
		return mAppSysConfigerEntity;
	}
}
