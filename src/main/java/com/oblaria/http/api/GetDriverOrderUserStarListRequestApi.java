/*
 * Requests the user_getdriverorderuserstarlist action for one task and collects the rating entries
 * in the reply. getPostStr builds the static HttpApi that isRequestSuccessful and headMessage use
 * later, so calls must follow that order for each request. Item fields are read leniently, while
 * RecordCount and Items stay mandatory. The parsed list is exposed through getOrderUserStartList.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetDriverOrderUserStarListRequestApi {

	
	public static String getAction(){
		return "user_getdriverorderuserstarlist";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(String Mobile,int TaskId,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(TaskId).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	//{"TaskId":100158,"UserId":51,"Mobile":"13000000000"}
	public static String getRequestBody(int TaskId,int UserId,String Mobile) {
		// Example: TaskId 5, UserId 9 and Mobile m give {"TaskId":5,"UserId":9,"Mobile":"m"}, with
		// only Mobile quoted.
		String body = "{\"TaskId\":"+TaskId+",\"UserId\":"+UserId+",\"Mobile\":\""+Mobile+"\"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// The return value reflects the head status alone; the parse result is not used.
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static ArrayList<OrderUserStartEntity> mOrderUserStarEntityList;
	private static String mRecordCount;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		mOrderUserStarEntityList = new ArrayList<OrderUserStartEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			// A reply without RecordCount or Items throws and returns false, even if its items
			// would parse.
			mRecordCount = jsonString.getString("RecordCount");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				OrderUserStartEntity entity = new OrderUserStartEntity();
				JSONObject item = Items.getJSONObject(i);
				
				// The opt getters do not throw for a missing key: strings default to empty and
				// StarValue defaults to NaN, so a missing rating shows up as
				// Double.isNaN(StarValue).
				entity.Mobile = item.optString("Mobile");
				entity.CName = item.optString("CName");
				entity.StarValue = item.optDouble("StarValue");
				entity.StarTime = item.optString("StarTime");
				entity.Contents = item.optString("Contents");
				
				mOrderUserStarEntityList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}


	public static ArrayList<OrderUserStartEntity> getOrderUserStartList() {
		return mOrderUserStarEntityList;
	}

	
}
