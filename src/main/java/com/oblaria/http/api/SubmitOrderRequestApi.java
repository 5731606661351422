/*
 * Sends a trip order with route, stations, times, fee and current position, and keeps the order id
 * that the server returns. getRequestBody builds the JSON text. getPostStr creates the shared
 * HttpApi and adds the action and mobile before the body, and getRequestParams puts the result
 * under the arg parameter. isRequestSuccessful then checks the status and, only if it passes,
 * parses the reply and stores OrderId for getOrderId.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubmitOrderRequestApi {

	private static HttpApi mHttpApi;

	/**
	 * Starts empty and is overwritten only by a successful reply, so after a failed submit it
	 * still holds the previous order's id.
	 */
	private static String OrderId = "";

	public static String getAction() {
		return "user_submitorder";
	}

	public static String getPostStr(String Mobile, String bodyStr) {
		mHttpApi = new HttpApi();
		String postStr = mHttpApi.headString().appendAction(getAction())
				.append(Mobile).getPostString(bodyStr);
		return postStr;
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}

	public static String getRequestBody(int UserId, String Mobile, String CName,
			String LineCode, String LineName, String LineTimes,
			String GoOutTime, String UpStation, double UpLng, double UpLat,
			String DownStation, double DownLng, double DownLat, int IsCarpool,
			int Type, String VideoUrl, String Remark, float TotalFee,
			String BeginDate, String EndDate, String CurrentPostionName,
			double CurrentPostionLng, double CurrentPostionLat, int Persons) {

		// Numbers are concatenated unquoted, so a float TotalFee of 12.5f becomes 12.5 and an
		// IsCarpool of 1 stays 1. The extra spaces after some commas are valid JSON whitespace.
		String bodyStr = 
				"{"+
				  "\"UserId\":" + UserId + ","+
				  "\"Mobile\":" + quote(Mobile) + ","+
				  "\"CName\":" + quote(CName) + ","+
				  "\"LineCode\":" + quote(LineCode) + ","+
				  "\"LineName\":" + quote(LineName) + ","+
				  "\"LineTimes\":" + quote(LineTimes) + ","+
				  "\"GoOutTime\":" + quote(GoOutTime) + ","+
				  "\"UpStation\":" + quote(UpStation) + ", "+
				  "\"UpLng\":" + UpLng + ", "+
				  "\"UpLat\":" + UpLat + ","+
				  "\"DownStation\":" + quote(DownStation) + ", "+
				  "\"DownLng\":" + DownLng + ", "+
				  "\"DownLat\":" + DownLat + ","+
				  "\"IsCarpool\":" + IsCarpool + ","+
				  "\"Type\":" + Type + ","+
				  "\"VideoUrl\":" + quote(VideoUrl) + ","+
				  "\"Remark\":" + quote(Remark) + ","+
				  "\"TotalFee\":" + TotalFee + ","+
				  "\"BeginDate\":" + quote(BeginDate) + ","+
				  "\"EndDate\":" + quote(EndDate) + ", "+
				  "\"CurrentPostionName\":" + quote(CurrentPostionName) + ", "+
				  "\"CurrentPostionLng\":" + CurrentPostionLng + ", "+
				  "\"CurrentPostionLat\":" + CurrentPostionLat + ", "+
				  "\"Persons\":" + Persons +
				"}";
		
		return bodyStr;
	}

	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public static boolean isRequestSuccessful(Object t) {
		// t must be the raw response as a String, or the cast fails. responseBody runs only after
		// requestStatus reports success.
		boolean ret = mHttpApi.requestStatus((String) t);
		if (ret == true) {
			ret = responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static boolean responseBody() {
		boolean ret = false;
		String body = mHttpApi.body();
		if (body == null || body.equals("")) {
			return ret;
		}

		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			// Case is ignored here, so True, true and TRUE all pass. A missing Succeed or OrderId
			// key throws JSONException and leaves ret false.
			if (jsonString.getString("Succeed").equalsIgnoreCase("true") == true) {
				OrderId = jsonString.getString("OrderId");
				ret = true;
			}
		} catch (JSONException e) {

		}

		return ret;
	}
	
	public static String getOrderId(){
		return OrderId;
	}

}
