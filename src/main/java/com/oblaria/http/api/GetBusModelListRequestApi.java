/*
 * Fetches the list of bus models through the user_getbusmodellist action, which adds nothing to
 * the head beyond the action itself. getPostStr creates the shared static HttpApi and must run
 * first. isRequestSuccessful checks the head status through it, then parses Items into entries
 * with model name, seat count and per-mile price, held for getBusModelList.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetBusModelListRequestApi {

	
	public static String getAction(){
		return "user_getbusmodellist";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}

	public static String getRequestBody() {
		// The request has no body fields, so an empty string is what gets passed to getPostString.
		String body = "";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// Only the head status decides the return value; a failed body parse is not reported
			// here.
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static List<BusModelEntity> mBusModelList;
	
	private static String mRecordCount;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		
		mBusModelList = new ArrayList<BusModelEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			mRecordCount = jsonString.getString("RecordCount");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				BusModelEntity entity = new BusModelEntity();
				JSONObject item = Items.getJSONObject(i);

				entity.ModelName = item.getString("ModelName");
				entity.SiteNum = item.getInt("SiteNum");
				// PricePerMile is read as a double, so a value such as 3.5 keeps its fraction.
				entity.PricePerMile = item.getDouble("PricePerMile");
				
				mBusModelList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static String getRecordCount() {
		return mRecordCount;
	}
	


	public static List<BusModelEntity> getBusModelList() {
		return mBusModelList;
	}
	
}
