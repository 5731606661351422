/*
 * Builds the request for the user_customerpointlist action and parses the reply into a page of
 * point records plus a record count and point total. A caller first calls getPostStr, which
 * creates the shared static HttpApi, and then wraps the result with getRequestParams. When the
 * response arrives, isRequestSuccessful passes it to that same HttpApi and, on success, fills the
 * static fields that the getters read. Every method works on static fields, so one request at a
 * time is assumed, and calling isRequestSuccessful or headMessage before getPostStr fails on a
 * null HttpApi.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomerPointListRequestApi {

	
	public static String getAction(){
		return "user_customerpointlist";
	}

	/**
	 * Replaced on each getPostStr call, so later status, message and body reads all go through the
	 * newest instance.
	 */
	private static HttpApi	mHttpApi;

	public static String getPostStr(String Mobile,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	//UserId":150,"Mobile":"13000000000","PageSize":5,"PageIndex":1}
	public static String getRequestBody(int UserId,String Mobile,int PageSize,int PageIndex) {
		// Example: UserId 7, Mobile m, PageSize 10 and PageIndex 2 give
		// {"UserId":7,"Mobile":"m","PageSize":10,"PageIndex":2}, with only Mobile quoted.
		String body = "{\"UserId\":"+UserId+",\"Mobile\":\""+Mobile+"\",\"PageSize\":"+PageSize+",\"PageIndex\":"+PageIndex+"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		// The returned flag is the head status only, since responseBody's result is not used, so
		// the getters may hold a partly filled or earlier result.
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static List<CustomerPointEntity> mCustomerPointList;
	
	private static int mRecordCount = 0;
	private static double mTotalPoint = 0.00;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		// The list is replaced before parsing, so a JSONException partway through leaves the
		// entries read so far. An empty body returns before this point and keeps the previous
		// list.
		mCustomerPointList = new ArrayList<CustomerPointEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			// A top-level value that is not an object makes this cast throw ClassCastException,
			// which the catch below does not handle.
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			mRecordCount = jsonString.getInt("RecordCount");
			mTotalPoint = jsonString.getDouble("TotalPoint");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				CustomerPointEntity entity = new CustomerPointEntity();
				JSONObject item = Items.getJSONObject(i);

				entity.Title = item.getString("Title");
				entity.Point = item.getInt("Point");
				entity.PointType = item.getString("PointType");
				entity.CreateOn = item.getString("CreateOn");
				entity.Remark = item.getString("Remark");
				entity.UpStation = item.getString("UpStation");
				entity.DownStation = item.getString("DownStation");
				mCustomerPointList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static int getRecordCount() {
		return mRecordCount;
	}
	
	public static double getTotalPoint() {
		return mTotalPoint;
	}


	public static List<CustomerPointEntity> getmCustomerPointList() {
		return mCustomerPointList;
	}

	
}
