/*
 * Requests the city list through the get_citylist action and parses the reply as a bare JSON array
 * of cities. Like its siblings, it relies on getPostStr creating the static HttpApi before
 * isRequestSuccessful or headMessage is called. The parsed cities go into a static list that
 * getCityList returns.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市列表接口
 * 
 * 
 */
public class GetCityListRequestApi {
	public static String getAction(){
		return "get_citylist";
	}
	private static HttpApi mHttpApi;
	public static String getPostStr(String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).getPostString(bodyStr);
	}
	
	public static AjaxParams getRequestParams(String postStr){
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	
	public static String getRequestBody(){
		String body = "";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}
	
	/**
	 * Starts as an empty list, so getCityList returns an empty list rather than null before any
	 * successful response.
	 */
	private static List<CityEntity> mCityList = new ArrayList<CityEntity>();
	private static String mRecordCount;
	
	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}
		
		mCityList = new ArrayList<CityEntity>();
		try {
			// The body must be a top-level array here, unlike the object with RecordCount and
			// Items that the other list requests expect. An object body throws JSONException, and
			// the method returns false.
			JSONArray jsonArray = new JSONArray(body);
			
			for(int i=0;i<jsonArray.length();i++){
				CityEntity entity = new CityEntity();
				JSONObject item = jsonArray.getJSONObject(i);
				// Code, Name and LineMapLinkUrl are required for each city; one missing key fails
				// the whole list.
				entity.Code = item.getString("Code");
				entity.Name = item.getString("Name");
				entity.LineMapLinkUrl = item.getString("LineMapLinkUrl");
				mCityList.add(entity);
			}
			
		} catch (JSONException e) {
			return false;
		}
		return true;
	}
	public static String getRecordCount() {
		return mRecordCount;
	}
	
	public static List<CityEntity> getCityList(){
		return mCityList;
	}

}
