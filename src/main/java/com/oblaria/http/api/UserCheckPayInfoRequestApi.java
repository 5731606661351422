/*
 * Asks the server to check an order's payment details (fees, points, coupon and payment type)
 * before payment goes ahead. getPostStr creates the HttpApi, clears the success flag and adds the
 * line code and order id after the action. getRequestParams then wraps the text as arg.
 * isRequestSuccessful checks the status and then the reply's Succeed flag, and isCheckSuccessful
 * reports the latest result until the next getPostStr.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCheckPayInfoRequestApi {
	private static HttpApi mHttpApi;
    /**
     * Reset by getPostStr for each new check, and set when that check succeeds.
     */
    private static boolean success = false;
	
	public static String getAction(){
    	return "user_checkpayinfo";
    }
	
	public static String getPostStr(String LineCode,String OrderId, String bodyStr){
		mHttpApi = new HttpApi();
		// Clearing the flag here stops a result from an earlier check from showing through if this
		// check fails or gets no reply.
		success = false;
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(LineCode).append(OrderId).getPostString(bodyStr);
    	return postStr;
    }
	
	public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }

	public static String getRequestBody(int UserId, String LineCode,
			String UpStation, String DownStation, String OrderId,
			float TotalFee, float PayFee, int TotalPoint, String CouponCode,
			int PaymentType, String Remark, int Persons) {
		// TotalFee and PayFee are floats and go in unquoted, so 30.0f and 25.5f become 30.0 and
		// 25.5. TotalPoint and PaymentType are plain integers.
		String bodyStr = 
				"{"+
				 "\"UserId\":" + UserId + ","+
				 "\"LineCode\":" + quote(LineCode) + ","+
				 "\"UpStation\":" + quote(UpStation) + ","+
				 "\"DownStation\":" + quote(DownStation) + ", "+
				 "\"OrderId\":" + quote(OrderId) + ","+
				 "\"TotalFee\":" + TotalFee + ","+
				 "\"PayFee\":" + PayFee + ","+
				 "\"TotalPoint\":" + TotalPoint + ","+
				 "\"CouponCode\":" + quote(CouponCode) + ","+
				 "\"PaymentType\":" + PaymentType + ","+
				 "\"Remark\":" + quote(Remark) + ", "+
				 "\"Persons\":" + Persons+
				"}";

		return bodyStr;
	}
	
	private static String quote(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	/**
	 * The parsed Succeed flag decides the result. It is true only when both the status check
	 * and the body succeed.
	 */
	public static boolean isRequestSuccessful(Object t) {
    	boolean ret = mHttpApi.requestStatus((String)t);
    	if(ret == true){
    		// When the status check fails, responseBody is skipped and success stays false.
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
    		// Case is ignored, so True or true both set the flag. A missing key throws and leaves
    		// both values false.
    		if(jsonString.getString("Succeed").equalsIgnoreCase("true")==true){
    			success = true;
    			ret = true;
    		}
    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }
    
    /**
     * Returns the success flag.
     */
    public static boolean isCheckSuccessful(){
    	return success;
    }

}
