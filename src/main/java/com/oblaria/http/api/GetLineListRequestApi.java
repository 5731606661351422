/*
 * Builds a user_getlinelist request from a position, optional stations, a type and a city code,
 * and parses the matching bus lines from the reply. getPostStr creates the static HttpApi and
 * appends Type to the head, so it must run before isRequestSuccessful or headMessage. On a good
 * head status, the body's RecordCount and Items fill the static fields read by getRecordCount and
 * getLineList.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取附近线路接口
 * 
 * 
 */
public class GetLineListRequestApi {

	
	public static String getAction(){
		return "user_getlinelist";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(int Type,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Type).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	//Longitude":120.18476,"Latitude":30.26014,"UpStation":"","DownStation":"","Type":0,"CityCode":"510100"}
	public static String getRequestBody(float Longitude,float Latitude,String UpStation,String DownStation,int Type,String CityCode) {
		// Longitude and Latitude are floats, so they are written with Float.toString and keep only
		// float precision; for example, 120.5f becomes 120.5 and 0f becomes 0.0. Station names and
		// CityCode are quoted, while Type is bare.
		String body = "{\"Longitude\":"+Longitude+",\"Latitude\":"+Latitude+",\"UpStation\":\""+UpStation+"\",\"DownStation\":\""+DownStation+"\",\"Type\":"+Type+",\"CityCode\":\""+CityCode+"\"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// The body parse result is dropped; only the head status is returned.
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static List<LineEntity> mLineList;
	
	private static String mRecordCount;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		
		// Replaced for each response, so a failure in the third item leaves the first two lines in
		// the new list.
		mLineList = new ArrayList<LineEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			mRecordCount = jsonString.getString("RecordCount");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				LineEntity entity = new LineEntity();
				JSONObject item = Items.getJSONObject(i);

				entity.Code = item.getString("Code");
				entity.Name = item.getString("Name");
				// The key is read exactly as BeginStaton; a reply that spells it differently fails
				// the whole parse.
				entity.BeginStaton = item.getString("BeginStaton");
				entity.EndStation = item.getString("EndStation");
				
				mLineList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static String getRecordCount() {
		return mRecordCount;
	}
	


	public static List<LineEntity> getLineList() {
		return mLineList;
	}
	
}
