/*
 * Requests a verification code for a mobile number and keeps the code from the reply. getPostStr
 * creates the shared HttpApi and must run before isRequestSuccessful. The mobile and fixed
 * ClientType follow the action, and the body repeats both along with the type.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetVerifyCodeRequestApi {
	private final static int ClientType =  1;// 客户端类型(1,Android,6,IOS,7,WebChat)
	
	private static HttpApi mHttpApi;
	private static String vCode;
	
	private static String getAction() {
		return "user_sendmobilecode";
	}
	
	public static String getPostStr(String Mobile, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile)
				.append(ClientType).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	public static String getRequestBody(String mobile, int type) {
		return "{"
		  	   +"\"Mobile\":\""+mobile+"\","
		  	   +"\"Type\":"+type+","
		  	   +"\"ClientType\":"+ClientType+""
		  	   +"}";
	}

	public static boolean isRequestSuccessful(Object t) {
		boolean status = mHttpApi.requestStatus((String) t);
		if (status) {
			// Unlike the other request classes, the parse result decides the outcome here. The
			// call returns true only if the HttpApi status holds and the body reports Succeed as
			// exactly "True".
			status = responseBody();
		}

		return status;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	/*
	 * Response succeed.
	 */
	public static boolean responseBody() {
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				String status = jsonString.getString("Succeed");
				if (status.equals("True")) {
					// vCode keeps its previous value when a reply is rejected or fails to parse.
					vCode = jsonString.getString("vCode");
					return true;
				}
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static String getVCode() {
		return vCode;
	}

}
