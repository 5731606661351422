/*
 * Builds the timetable request for a line and parses the reply into LineTimeEntity objects.
 * getPostStr creates the shared HttpApi that isRequestSuccessful and headMessage later read, so it
 * must be called first, and getRequestParams puts its result under "arg". After a reply passes
 * isRequestSuccessful, getLineTimeList and getRecordCount return what the last parse stored.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetLineTimeListRequestApi {
	private static HttpApi mHttpApi;
	private static List<LineTimeEntity> mLineTimeList;
	private static String mRecordCount;
	
	public static String getAction() {
		return "user_getlinetimelist";
	}
	
	/**
	 * 
	 * @param Type 
	 * 0:返回所有数据<br>
	 * 1:返回购物车中的班次数据,根据UpStation,DownStation<br>
	 * 2:返回购物车中的班次数据,根据爱车学位LearnCarLineTimeCode<br>
	 * 3:返回购物车中的班次数据,根据爱陪驾位LinkLineTimeCode
	 * @param LineCode 必须
	 */
	public static String getPostStr(int Type, String LineCode, String bodyStr) {
		mHttpApi = new HttpApi();
		// The chain appends LineCode before Type, which is the reverse of this method's parameter
		// order.
		return mHttpApi.headString().appendAction(getAction()).append(LineCode)
				.append(Type).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	public static String getRequestBody(String LineCode,int Type,String UpStation,
			String DownStation,String RideDate) {
		return "{"
		  	   +"\"LineCode\":\""+LineCode+"\","
		  	   +"\"Type\":"+Type+","
		  	   +"\"UpStation\":\""+UpStation+"\","
		  	   +"\"DownStation\":\""+DownStation+"\","
		  	   +"\"RideDate\":\""+RideDate+"\""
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
		// line time list
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			// A new list is created for each non-empty body, replacing the one from any earlier
			// reply.
			mLineTimeList = new ArrayList<LineTimeEntity>();
			
			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				// Unlike the station list, every field here uses the opt getters, so a missing key
				// gives an empty string rather than an exception. RecordCount becomes "" when it
				// is absent.
				mRecordCount = jsonString.optString("RecordCount");
				JSONArray Items = jsonString.optJSONArray("Items");
				for(int i = 0; i<Items.length(); i++) {
					LineTimeEntity entity = new LineTimeEntity();
					JSONObject item = Items.getJSONObject(i);
					entity.LineCode = item.optString("LineCode");
					entity.TimeCode = item.optString("TimeCode");
					entity.Name = item.optString("Name");
					entity.BeginTime = item.optString("BeginTime");
					entity.EndTime = item.optString("EndTime");
					entity.RideDate = item.optString("RideDate");
					entity.BusModel = item.optString("BusModel");
					// optDouble gives NaN for a missing price, and the cast keeps it NaN. A
					// missing LeaveSeate becomes 0.
					entity.TicketPrice = (float) item.optDouble("TicketPrice");
					entity.LeaveSeate = item.optInt("LeaveSeate");
					
					mLineTimeList.add(entity);
				}
				
				
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static String getRecordCount() {
		return mRecordCount;
	}
	
	public static List<LineTimeEntity> getLineTimeList() {
		return mLineTimeList;
	}

}
