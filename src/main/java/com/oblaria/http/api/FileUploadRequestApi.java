/*
 * Checks the reply to a user_uploadfile request, whose post string is built here but sent as a
 * list of name-value pairs rather than AjaxParams. Unlike the sibling request classes,
 * responseBody takes the raw result itself and does not read the stored HttpApi. It also records
 * the head message in a static field, which the instance method headMessage returns.
 */
package com.oblaria.http.api;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRequestApi {

	
	public static String getAction(){
		return "user_uploadfile";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(String Mobile,int Type,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(Type).getPostString(bodyStr);
	}

	public static String getRequestBody(int UserId,String Mobile,int Type,String OrderId,String Ext) {
		String body = "{\"UserId\":"+UserId+",\"Mobile\":\""+Mobile+"\",\"Type\":"+Type+",\"OrderId\":\""+OrderId+"\",\"Ext\":\""+Ext+"\"}";
		return body;
	}
	public static List<BasicNameValuePair> getRequestParams(String postStr) {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("arg", postStr));
		return params;
	}

	private static String headMessage;
	public String headMessage() {
		return headMessage;
	}
	public static boolean responseBody(String result) {
		String body = result;
		
		if (body == null || body.equals("")) {
			return false;
		}
		
		try {
			JSONObject jsonString = new JSONObject(body);
			 // The value is discarded; this call only makes a reply without a Body key throw, so
			 // the method returns false.
			 jsonString.getString("Body");
			 JSONObject headJSON = jsonString.getJSONObject("Head");
			 // Stored before MessageCode is checked, so the message is available even when the
			 // result is false.
			 headMessage = headJSON.getString("Message");
			 // Only the MessageCode string 100 yields true; any other code falls through to false.
			 if(headJSON.getString("MessageCode")
					 .equals("100")){
				 return true;
			 }

		} catch (JSONException e) {
			return false;
		}

		return false;
	}


	


	
}
