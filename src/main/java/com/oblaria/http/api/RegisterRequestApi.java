/*
 * Registers a user by mobile, name and identity card, and keeps the id, mobile and name from the
 * reply. The caller builds the body with getRequestBody, passes it to getPostStr, which creates
 * the shared HttpApi, and wraps the result with getRequestParams. isRequestSuccessful then checks
 * the status and parses the reply into the static fields that the getters return.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册接口
 */
public class RegisterRequestApi {

    /**
     * Replaced by each getPostStr call and read by every later status, header and body call, so
     * getPostStr must run first.
     */
    private static HttpApi mHttpApi;
    
    private static int mUserId;
    private static String mMobile;
    private static String mCName;
    
    
    private static String getAction(){
    	return "user_userregister";
    }
    
    public static String getPostStr(String Mobile, String bodyStr){
    	mHttpApi = new HttpApi();
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(Mobile).getPostString(bodyStr);
    	return postStr;
    }

    public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }
    
    public static String getRequestBody(String Mobile,  String CName, String CardIdType, String CardId , String InviteCode){

    	String bodyStr = 
    	        "{"+
    	          "\"Mobile\":" + quote(Mobile) + "," +
    	          "\"CName\":" + quote(CName) + "," +
    	          "\"CardIdType\":" + quote(CardIdType) + "," +
    	          "\"CardId\":" + quote(CardId) + "," +
    	          "\"InviteCode\":" + quote(InviteCode) +
    	        "}";
    	
    	return bodyStr;
    }

    private static String quote(String value) {
        // String.valueOf turns null into the text null, so a null argument is sent as the quoted
        // string "null", not as JSON null.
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
    
    public static boolean responseBody(){
    	boolean ret = false;
    	String body = mHttpApi.body();
    	if(body == null || body.equals("")){
    		return ret;
    	}
    	
    	JSONTokener jsonParser = new JSONTokener(body);
    	
    	try {
    		JSONObject jsonString = (JSONObject) jsonParser.nextValue();
    		// The match is case-sensitive, so true counts as failure. The fields change only here,
    		// so a failed reply keeps the earlier values.
    		if(jsonString.getString("Succeed").equals("True")==true){
    			mCName = jsonString.getString("CName");
    			mMobile = jsonString.getString("Mobile");
    			mUserId =  jsonString.getInt("UserId");
    			ret = true;
    		}
    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }
    
    public static int getUserId(){
    	return mUserId;
    }
    
    public static String getMobile(){
    	return mMobile;
    }
    
    public static String getCName(){
    	return mCName;
    }
}
