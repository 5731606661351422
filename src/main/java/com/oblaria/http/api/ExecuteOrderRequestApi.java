/*
 * Prepares the user_executeorder request for one order and reports whether the server confirmed
 * it. getPostStr must run first because it creates the static HttpApi that isRequestSuccessful and
 * headMessage read later. Success needs both the head status from that HttpApi and a body whose
 * Succeed field equals the string true.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExecuteOrderRequestApi {

	
	public static String getAction(){
		return "user_executeorder";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(String Mobile,String OrderId,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(OrderId).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	//	UserId":150,"Mobile":"13000000000","OrderId":"150515-100261","ClientType":1,"Type":1}
	private static final int ClientType = 1;
	public static String getRequestBody(int UserId,String Mobile,String OrderId,int Type) {
		// ClientType is always sent as 1. OrderId and Mobile are quoted, while UserId and Type are
		// bare numbers.
		String body = "{\"UserId\":"+UserId+",\"Mobile\":\""+Mobile+"\",\"OrderId\":\""+OrderId+"\",\"ClientType\":"+ClientType+",\"Type\":"+Type+"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			ret = responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			String Succeed = jsonString.getString("Succeed");
			// Any other Succeed value, an empty body or a missing Succeed key gives false.
			if (Succeed.equals("true")) {
				return true;
			}

		} catch (JSONException e) {
			return false;
		}

		return false;
	}

	
}
