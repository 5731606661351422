/*
 * Asks the server for a redirect address for a user and a type, and keeps it for getRedirectUri.
 * getPostStr creates the shared HttpApi and adds the user id, then the type, after the action. The
 * body carries the same two numbers.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebRedirectUriRequestApi {
	private static HttpApi mHttpApi;
    
    private static String mRedirectUri;
	
	public static String getAction(){
    	return "web_redirecturi";
    }
	
	/**
	 * {"UserId":1, "Type":2}
	 */
	public static String getPostStr(int UserId, int Type, String bodyStr){
		mHttpApi = new HttpApi();
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(UserId).append(Type).getPostString(bodyStr);
    	return postStr;
    }
	
	public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }
	
	public static String getRequestBody(int UserId, int Type){
		// Both values are integers, so no quoting is needed and any int gives valid JSON.
		String bodyStr = 
				"{"+
				 "\"UserId\":" + UserId + ","+
				 "\"Type\":" + Type +
				"}";
		return bodyStr;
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
    		// No Succeed flag is checked, so success means only that the reply parsed and held a
    		// RedirectUri string. A missing key leaves the previous value in place.
    		mRedirectUri = jsonString.getString("RedirectUri");
    		ret = true;
    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }
    
    public static String getRedirectUri(){
    	return mRedirectUri;
    }

}
