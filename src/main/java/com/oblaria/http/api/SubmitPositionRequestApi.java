/*
 * Reports the user's position, optionally tied to an order and a task, and only learns whether the
 * server accepted it. The flow matches the other request classes. The caller builds the body,
 * calls getPostStr to create the HttpApi and add the action and user id, wraps the result as the
 * arg parameter, then passes the response to isRequestSuccessful.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubmitPositionRequestApi {

	private static HttpApi mHttpApi;
	
	public static String getAction(){
    	return "user_submitpostion";
    }
	
	public static String getPostStr(int UserId,String bodyStr){
		mHttpApi = new HttpApi();
    	// Here the user id, rather than the mobile, follows the action.
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(UserId).getPostString(bodyStr);
    	return postStr;
    }
	
	public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }
	
	public static String getRequestBody(int UserId,String Mobile, float Longitude, float Latitude, 
			String PosionName, String OrderId, String TaskId, int Type){
	
		String bodyStr = 
				"{"+
				  "\"UserId\":" + UserId + ","+
				  "\"Mobile\":" + quote(Mobile) + "," +
				  "\"Longitude\":" + Longitude +"," +
				  "\"Latitude\":" + Latitude +"," +
				  "\"PosionName\":" + quote(PosionName) + "," +
				  "\"OrderId\":" + quote(OrderId) + "," +
				  "\"TaskId\":" + quote(TaskId) + "," +
				  "\"Type\":" + Type + 
				"}";
		return bodyStr;
	}
	
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public static boolean isRequestSuccessful(Object t) {
    	boolean ret = mHttpApi.requestStatus((String)t);
    	if(ret == true){
    		ret = responseBody();
    	}
        return ret;
    }
    
    public static String headMessage(){
    	return mHttpApi.headMessage();
    }
    
    private static boolean responseBody(){
    	boolean ret = false;
    	String body = mHttpApi.body();
    	if(body == null || body.equals("")){
    		return ret;
    	}
    	
    	JSONTokener jsonParser = new JSONTokener(body);
    	
    	try {
    		JSONObject jsonString = (JSONObject) jsonParser.nextValue();
    		// No field of the reply is stored, so acceptance is the only result. Any parse error
    		// or missing key counts as failure.
    		if(jsonString.getString("Succeed").equalsIgnoreCase("true")==true){
    			ret = true;
    		}
    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }

}
