/*
 * Requests a user's coupons from user_coupon and parses the reply into a cached list and a record
 * count. getPostStr creates the shared HttpApi and puts the mobile and type in the header.
 * isRequestSuccessful checks the status, parses the body on success and returns the status result.
 * getCouponList and getRecordCount then read the cached values.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CouponRequestApi {
	private static List<CouponEntity> mCouponList;
	private static String mRecordCount;
	private static HttpApi mHttpApi;

	public static String getAction(){
		return "user_coupon";
	}
	/**
	 * 获取网络请求的POST字符串
	 * @param bodyStr 报文字符串
	 * @return POST字符串
	 */
	public static String getPostStr(String Mobile, int Type, String bodyStr){
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(Type).getPostString(bodyStr);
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
	public static String getRequestBody(int UserId, String Mobile, int Type, String LineCode){
		// For UserId 7, mobile 555, type 2 and line L1 this yields
		// {"UserId":7,"Mobile":"555","Type":2,"LineCode":"L1"}.
		return "{\"UserId\":" + UserId + ",\"Mobile\":\"" + Mobile + "\",\"Type\":" + Type + ",\"LineCode\":\"" + LineCode + "\"}";
	}
	/**
	 * 网络请求是否成功
	 * @param t 网络连接返回字符串
	 * @return boolean
	 */
	public static boolean isRequestSuccessful(Object t){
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
		
		// Replaced before parsing, so after a JSONException it holds the coupons read so far; an
		// empty body keeps the previous list and count.
		mCouponList = new ArrayList<CouponEntity>();
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			// Read before the items, so a failure inside Items still leaves the new count in
			// place.
			mRecordCount = jsonString.getString("RecordCount");
			JSONArray Items = jsonString.getJSONArray("Items");
			for(int i = 0; i < Items.length(); i++){
				CouponEntity entity = new CouponEntity();
				JSONObject item = Items.getJSONObject(i);
				
				entity.No = item.getString("No");
				entity.Name = item.getString("Name");
				// The JSON number is narrowed to float, so 12.5 stays 12.5; CouponType, isNew and
				// UserId keep their defaults.
				entity.Value = (float)item.getDouble("Value");
				entity.BeginDate = item.getString("BeginDate");
				entity.EndDate = item.getString("EndDate");
				entity.TypeName = item.getString("TypeName");
				mCouponList.add(entity);
			}
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	public static String getRecordCount(){
		return mRecordCount;
	}
	
	public static List<CouponEntity> getCouponList(){
		return mCouponList;
	}
}
