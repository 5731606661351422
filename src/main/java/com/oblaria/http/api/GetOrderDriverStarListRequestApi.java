/*
 * Builds the star-list request keyed by mobile and task id and parses the reply into
 * OrderUserStartEntity objects. getPostStr creates the shared HttpApi, appends the mobile and task
 * id after the action, and must be called before isRequestSuccessful and headMessage. Parsed
 * ratings stay in a static list that getOrderUserStartList returns until the next parse replaces
 * it.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetOrderDriverStarListRequestApi {
	private static HttpApi mHttpApi;
	private static ArrayList<OrderUserStartEntity> mOrderUserStarEntityList;
	private static String mRecordCount;
	
	public static String getAction() {
		return "user_getdriverorderuserstarlist";
	}
	
	public static String getPostStr(String Mobile, int TaskId, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile)
				.append(TaskId).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	/**
	 * The argument order here (TaskId, UserId, Mobile) differs from getPostStr's (Mobile, TaskId).
	 * The JSON keys follow this method's order.
	 */
	public static String getRequestBody(int TaskId,int UserId,String Mobile) {
		return "{"
		  	   +"\"TaskId\":"+TaskId+","
		  	   +"\"UserId\":"+UserId+","
		  	   +"\"Mobile\":\""+Mobile+"\""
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
		// star list
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			mOrderUserStarEntityList = new ArrayList<OrderUserStartEntity>();
			
			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				
				// RecordCount and Items are required. getString and getJSONArray throw if either
				// is missing, and the new, empty list is then left in place.
				mRecordCount = jsonString.getString("RecordCount");
				
				JSONArray Items = jsonString.getJSONArray("Items");
				for(int i = 0; i<Items.length(); i++) {
					OrderUserStartEntity entity = new OrderUserStartEntity();
					JSONObject item = Items.getJSONObject(i);
					entity.Mobile = item.optString("Mobile");
					entity.CName = item.optString("CName");
					// Item fields use the opt getters, so a missing StarValue becomes NaN and
					// missing text becomes an empty string.
					entity.StarValue = item.optDouble("StarValue");
					entity.StarTime = item.optString("StarTime");
					entity.Contents = item.optString("Contents");
					mOrderUserStarEntityList.add(entity);
				}
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static ArrayList<OrderUserStartEntity> getOrderUserStartList() {
		return mOrderUserStarEntityList;
	}
}
