/*
 * Requests a unified payment order for an existing order and collects the values the client needs
 * to start payment. getRequestBody records the payment type in a static field as it builds the
 * body. getPostStr creates the HttpApi and adds the order id after the action, and
 * getRequestParams wraps the result as arg. After the reply, isRequestSuccessful checks the status
 * and parses the fields into a PayUnifiedOrderEntity, which getPayUnifiedOrderEntity returns.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXUnifiedOrderRequestApi {
	private static HttpApi mHttpApi;
    
    private static PayUnifiedOrderEntity payEntity;
	
	public static String getAction(){
    	return "wxpay_unifiedorder";
    }
	
	
	/**
	 * {"UserId":1, "OrderId":"2015050510000002", "PaymentType":2}
	 */
	public static String getPostStr(String OrderId,String bodyStr){
		mHttpApi = new HttpApi();
    	String postStr = mHttpApi.headString().appendAction(getAction()).append(OrderId).getPostString(bodyStr);
    	return postStr;
    }
	
	public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }
	
	/**
	 * responseBody reads this to choose how PayFee is parsed, so getRequestBody must run before
	 * the reply is handled. The starting value of -1 matches neither branch.
	 */
	private static int mPaymentType = -1; 

	public static String getRequestBody(int UserId, String OrderId, int PaymentType){
		mPaymentType = PaymentType;
		String bodyStr = 
				"{"+
				  "\"UserId\":" + UserId + ","+
				  "\"OrderId\":" + quote(OrderId) + ","+
				  "\"PaymentType\":" + PaymentType+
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
    		
	  		// The match is case-sensitive. Any other value leaves payEntity as it was after an
	  		// earlier success, or null.
	  		if(jsonString.getString("Succeed").equals("True")==true){
		  			payEntity = new PayUnifiedOrderEntity();
		  			payEntity.PrepayId =  jsonString.getString("PrepayId");
		  			payEntity.Sign =  jsonString.getString("Sign");
		  			payEntity.MchId =  jsonString.getString("MchId");
		  			payEntity.OutTradeNo =  jsonString.getString("OutTradeNo");
		  			payEntity.Key =  jsonString.getString("Key");
					// With type 1, PayFee is read as a double into PayFeeAli; with type 2, it is
					// read as an int into PayFeeWx. So a PayFee of 12.5 gives 12.5 or 12. If the
					// key is absent, optDouble gives NaN and optInt gives 0.
					if(mPaymentType == 1){
						payEntity.PayFeeAli =  jsonString.optDouble("PayFee");
					}else if(mPaymentType == 2){
						payEntity.PayFeeWx =  jsonString.optInt("PayFee");
					}
		  			payEntity.Body =  jsonString.getString("Body");
		  			payEntity.Attach =  jsonString.getString("Attach");
		  			payEntity.GoodsTag =  jsonString.getString("GoodsTag");
		  			payEntity.NotifyUrl =  jsonString.getString("NotifyUrl");
		  			ret = true;
	  		}

    	} catch (JSONException e) {
    		
    	}
    	
    	return ret;
    }
    
    public static PayUnifiedOrderEntity getPayUnifiedOrderEntity(){
    	return payEntity;
    }

}
