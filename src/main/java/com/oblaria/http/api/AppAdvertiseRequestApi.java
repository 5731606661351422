/*
 * Builds the app_advertise request, checks the reply and parses it into a cached list of
 * advertisement groups. Callers first call getRequestBody, which stores the code, then getPostStr,
 * which creates the shared HttpApi and puts that code in the header, then getRequestParams to wrap
 * the result. When the reply arrives, isRequestSuccessful checks it on that same HttpApi and
 * parses the body, after which getAppAdvertiseList returns the groups. All state is static, so
 * each new request replaces the previous HttpApi and list.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAdvertiseRequestApi {
	/**
	 * Starts at -1 and afterwards holds the code from the last getRequestBody call; getPostStr
	 * reads it.
	 */
	private static int CODE = -1;
	private static List<AppAdvertiseListEntity> mAppAdvertiseList;
	private static HttpApi mHttpApi;
	
	private static String getAction(){
		return "app_advertise";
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
	 * @param code
	 * @param UserId
	 * @return 按条件请求的JSON报文
	 */
	public static String getRequestBody(int code, int UserId){
		// Stores the code that getPostStr reads, so call this first; getRequestBody(3, 42) returns
		// {"Code":3,"UserId":42}.
		CODE = code;
		return "{\"Code\":" + CODE + ",\"UserId\":" + UserId +  "}";
	}
	
	/**
	 * 网络请求是否成功
	 * @param t 网络连接返回字符串
	 * @return boolean
	 */
	public static boolean isRequestSuccessful(Object t){
		// mHttpApi is created only in getPostStr, so calling this earlier throws
		// NullPointerException.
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
		
		// The list is replaced before parsing, so after a JSONException it keeps the groups
		// completed before the failure; an empty body returns early and leaves the previous list
		// untouched.
		mAppAdvertiseList = new ArrayList<AppAdvertiseListEntity>();
		try {
			JSONArray jsonArray = new JSONArray(body);
			if(jsonArray != null){
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					if(jsonItem != null){
						AppAdvertiseListEntity advEntity = new AppAdvertiseListEntity();
						ArrayList<AppAdvertiseEntity> appAdvertiseList = new ArrayList<AppAdvertiseEntity>();
						JSONArray Items = jsonItem.getJSONArray("Items");
						for(int j = 0; j < Items.length(); j++){
							JSONObject item = Items.getJSONObject(j);
							AppAdvertiseEntity entity = new AppAdvertiseEntity();
							entity.ArticleId = item.getInt("ArticleId");
							entity.Title = item.getString("Title");
							entity.Content = item.getString("Content");
							entity.UpdateOn = item.getString("UpdateOn");
							entity.ImgUrl = item.getString("ImgUrl");
							entity.LinkUrl = item.getString("LinkUrl");
							entity.BeginDate = item.getString("BeginDate");
							entity.EndDate = item.getString("EndDate");
							// Each advertisement takes the Code of the group that encloses it.
							entity.Code = jsonItem.getString("Code");
							appAdvertiseList.add(entity);
						}
						advEntity.Code = jsonItem.getString("Code");
						advEntity.MoreLink = jsonItem.getString("MoreLink");
						advEntity.MoreTitle = jsonItem.getString("MoreTitle");
						advEntity.AdvList.addAll(appAdvertiseList);
						mAppAdvertiseList.add(advEntity);
					}
				}
			}
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * 获取广告列表
	 * @return List<AppAdvertiseListEntity>
	 */
	public static List<AppAdvertiseListEntity> getAppAdvertiseList(){
		return mAppAdvertiseList;
	}
}
