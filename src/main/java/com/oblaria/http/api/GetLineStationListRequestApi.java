/*
 * Builds the station-list request and turns the reply into LineStationEntity objects. getPostStr
 * creates the shared HttpApi and must run before isRequestSuccessful, which parses the body only
 * when that HttpApi reports success. The parsed list and record count live in static fields, so
 * every caller sees the results of the latest parse.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetLineStationListRequestApi {
	private static HttpApi mHttpApi;
	private static List<LineStationEntity> mLineStationList;
	private static String mRecordCount;

	
	private static String getAction() {
		return "user_getlinestationlist";
	}
	
	public static String getPostStr(int Type, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Type)
				.getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	public static String getRequestBody(int Type,String LineCode,int StationType,
			String CityCode) {
		return "{"
		  	   +"\"Type\":"+Type+","
		  	   +"\"LineCode\":\""+LineCode+"\","
		  	   +"\"StationType\":"+StationType+","
		  	   +"\"CityCode\":\""+CityCode+"\""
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
		// station list
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			// The list is replaced before parsing, so a JSON error midway leaves the entries read
			// so far. If RecordCount is missing, the field keeps its older value.
			mLineStationList = new ArrayList<LineStationEntity>();
			
			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				mRecordCount = jsonString.getString("RecordCount");
				JSONArray Items = jsonString.getJSONArray("Items");
				// Each item must carry every key read below, because getString and getDouble throw
				// on a missing one and that ends the loop.
				for(int i = 0; i<Items.length(); i++) {
					LineStationEntity entity = new LineStationEntity();
					JSONObject item = Items.getJSONObject(i);
					entity.LineCode = item.getString("LineCode");
					entity.StationCode = item.getString("StationCode");
					entity.Name = item.getString("Name");
					entity.Longitude = item.getDouble("Longitude");
					entity.Latitude = item.getDouble("Latitude");
					entity.PingYin = item.getString("PinYin");
					entity.JP = item.getString("JP");
					// DisplayName puts the first letter of JP in front of the name, or a space
					// when JP is null or empty. For example, JP "XM" and Name "Xiamen" give
					// "XXiamen".
					if (StringUtils.isEmpty(entity.JP)) {
						entity.DisplayName = " "+entity.Name;
					} else {
						entity.DisplayName = entity.JP.charAt(0)+entity.Name;
					}
					mLineStationList.add(entity);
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
	
	public static List<LineStationEntity> getLineStationList() {
		return mLineStationList;
	}
}
