/*
 * Fetches a registered user's stored details by user id and mobile. getPostStr creates the shared
 * HttpApi and adds the user id, then the mobile, after the action. getRequestParams wraps the text
 * as arg. isRequestSuccessful checks the status and then parses the reply into a
 * UserRegisterInfoEntity, which getUserRegisterInfoEntity returns.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserRegisterInfoRequestApi {
	private static HttpApi mHttpApi;
    
    /**
     * Null until a reply with a non-empty body is parsed. An empty body keeps the previous entity.
     */
    private static UserRegisterInfoEntity mUserRegisterInfoEntity;
	
	private static String getAction(){
    	return "user_userregisterinfo";
    }
	
	public static String getPostStr(int UserId,String Mobile, String bodyStr){
		mHttpApi = new HttpApi();
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(UserId).append(Mobile).getPostString(bodyStr);
    	return postStr;
    }
	
	public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }
	
	public static String getRequestBody(int UserId, String Mobile){
		String bodyStr = 
				"{"+
				 "\"UserId\":" + UserId + ","+
				  "\"Mobile\":" + quote(Mobile) +
				"}";
		return bodyStr;
	}
	
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public static boolean isRequestSuccessful(Object t) {
    	// t must be the raw response String. The reply is parsed only after the status check
    	// passes.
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
    	// A fresh entity is made before parsing. A reply whose Succeed is not exactly True
    	// therefore still records that text, while the other fields stay at their defaults, such
    	// as UserId 0.
    	mUserRegisterInfoEntity = new UserRegisterInfoEntity();
    	JSONTokener jsonParser = new JSONTokener(body);
    	
    	try {
    		JSONObject jsonString = (JSONObject) jsonParser.nextValue();
    		mUserRegisterInfoEntity.Succeed = jsonString.getString("Succeed");
    		// The match is case-sensitive, so a Succeed of true is treated as failure.
    		if("True".equals(mUserRegisterInfoEntity.Succeed)){
    			mUserRegisterInfoEntity.UserId = jsonString.getInt("UserId");
    			mUserRegisterInfoEntity.Mobile = jsonString.getString("Mobile");
    			mUserRegisterInfoEntity.CName = jsonString.getString("CName");
    			mUserRegisterInfoEntity.CardId = jsonString.getString("CardId");
    			mUserRegisterInfoEntity.InviteCode = jsonString.getString("InviteCode");
    			ret = true;
    		}
    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }
    
    public static UserRegisterInfoEntity getUserRegisterInfoEntity(){
    	return mUserRegisterInfoEntity;
    }

}
