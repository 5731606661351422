/*
 * Builds a position request from user, task and order identifiers and parses the reply into
 * PositionEntity objects. getPostStr creates the shared HttpApi, appends the mobile and type after
 * the action, and must be called before isRequestSuccessful and headMessage. A successful reply
 * replaces the static position list and count that getPositionList and getRecordCount return.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetSubmitGPSPositionRequestApi {
	private static HttpApi mHttpApi;
	private static List<PositionEntity> mPositionList;
	/**
	 * This count is an int, unlike the other list requests, which keep RecordCount as text.
	 */
	private static int mRecordCount;
	
	public static String getAction() {
		return "user_getsubmitpostion";
	}
	
	public static String getPostStr(String Mobile, int Type, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile)
				.append(Type).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	public static String getRequestBody(int UserId, String Mobile, String TaskId,
			String OrderId, int Type, int PostionType) {
		// TaskId and OrderId are strings and are written in quotes. UserId, Type and PostionType
		// are written bare as numbers.
		return "{"
			   +"\"UserId\":"+UserId+","
			   +"\"Mobile\":\""+Mobile+"\","
			   +"\"TaskId\":\""+TaskId+"\","
			   +"\"OrderId\":\""+OrderId+"\","
			   +"\"Type\":"+Type+","
			   +"\"PostionType\":"+PostionType+""
			   +"}";
	}

	public static boolean isRequestSuccessful(Object t) {
		boolean status = mHttpApi.requestStatus((String) t);
		if (status) {
			responseBody();
		}

		return status;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	/*
	 * Response succeed.
	 */
	private static boolean responseBody() {
		// position list
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			mPositionList = new ArrayList<PositionEntity>();
			
			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				mRecordCount = jsonString.getInt("RecordCount");
				JSONArray Items = jsonString.getJSONArray("Items");
				for(int i = 0; i<Items.length(); i++) {
					PositionEntity entity = new PositionEntity();
					JSONObject item = Items.getJSONObject(i);
					// Coordinates are read as text and converted with Float.parseFloat. All three
					// keys are required, and a missing one ends the loop with the items read so
					// far kept.
					entity.Longitude = Float.parseFloat(item.getString("Longitude"));
					entity.Latitude = Float.parseFloat(item.getString("Latitude"));
					entity.PostionName = item.getString("PostionName");
					mPositionList.add(entity);
				}
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static int getRecordCount() {
		return mRecordCount;
	}
	
	public static List<PositionEntity> getPositionList() {
		return mPositionList;
	}
}
