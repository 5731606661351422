/*
 * Builds the line-price request and keeps the price from the reply. getPostStr must run first: it
 * creates the shared HttpApi that isRequestSuccessful, headMessage and responseBody later read,
 * and it chains the action, line code and type ahead of the JSON from getRequestBody.
 * getRequestParams puts that string under "arg". After sending, the raw reply goes to
 * isRequestSuccessful, and getPrice returns what the last parse stored.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetLinePriceRequestApi {
	private static HttpApi mHttpApi;
	/**
	 * Stays 1.0 until a reply with a Price field parses, and a failed parse keeps the previous
	 * value.
	 */
	private static float mPrice = 1.0f;
	
	public static String getAction() {
		return "user_getlineprice";
	}
	
	public static String getPostStr(String LineCode, int Type, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(LineCode)
				.append(Type).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	public static String getRequestBody(String LineCode,int Type,String UpStation,
			String DownStation) {
		return "{"
		  	   +"\"LineCode\":\""+LineCode+"\","
		  	   +"\"Type\":"+Type+","
		  	   +"\"UpStation\":\""+UpStation+"\","
		  	   +"\"DownStation\":\""+DownStation+"\""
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
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				mPrice = (float) jsonString.getDouble("Price");
				
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static float getPrice() {
		return mPrice;
	}

}
