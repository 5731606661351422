/*
 * Builds the app_imgupdate request with the fixed code 10, checks the reply and parses a version,
 * validity window and list of image addresses into a cached entity. getPostStr creates the shared
 * HttpApi, so it must run before isRequestSuccessful or headMessage.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppImgUpdateRequestApi {
	private static final int CODE = 10;
	private static AppImgUpdateEntity mAppImgUpdateInfo;
	private static HttpApi mHttpApi;
	
	public static String getAction(){
		return "app_imgupdate";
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
		// On a good status the body is parsed into mAppImgUpdateInfo; the value returned is the
		// status check.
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
		// A fresh entity replaces the old one before parsing, so a JSONException leaves it partly
		// filled; an empty body keeps the previous entity.
		mAppImgUpdateInfo = new AppImgUpdateEntity();
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			
			mAppImgUpdateInfo.Version = jsonString.getString("Version");
			mAppImgUpdateInfo.BeginDate = jsonString.getString("BeginDate");
			mAppImgUpdateInfo.EndDate = jsonString.getString("EndDate");
			JSONArray Items = jsonString.getJSONArray("Items");
			for(int i = 0; i < Items.length(); i++){
				JSONObject item = Items.getJSONObject(i);
				// Only the ImgUrl of each item object is kept, in the order the server sent them.
				String ImgUrl = item.getString("ImgUrl");
				mAppImgUpdateInfo.Items.add(ImgUrl);
			}
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * 获取系统图片实体数据
	 * @return AppImgUpdateEntity
	 */
	public static AppImgUpdateEntity getAppImgUpdateInfo(){
		return mAppImgUpdateInfo;
	}
}
