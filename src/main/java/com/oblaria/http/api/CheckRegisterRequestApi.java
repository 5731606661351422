/*
 * Sends a mobile number and verification code to user_registercheckcode and reads back a vCode
 * when the server reports success. Both values go into the header and the JSON body. getPostStr
 * creates the shared HttpApi, so it runs before isRequestSuccessful, which returns true only when
 * the status check and the body check both pass.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckRegisterRequestApi {
	private static final int ClientType = 1;
	private static String vCode;
	private static HttpApi mHttpApi;

	private static String getAction(){
		return "user_registercheckcode";
	}
	/**
	 * 获取网络请求的POST字符串
	 * @param bodyStr 报文字符串
	 * @return POST字符串
	 */
	public static String getPostStr(String Mobile, String VCode, String bodyStr){
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(VCode).getPostString(bodyStr);
	}
	/**
	 * 获取网络请求AjaxParams
	 * @param postStr
	 * @return AjaxParams
	 */
	public static AjaxParams getRequestParams(String postStr){
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}
	/**
	 * 获取JSON报文
	 * @return 按条件请求的JSON报文
	 */
	public static String getRequestBody(String Mobile, String VCode){
		// For mobile 555 and code 12 this yields {"Mobile":"555","VCode":"12","ClientType":1}.
		return "{\"Mobile\":\"" + Mobile + "\",\"VCode\":\"" + VCode +  "\",\"ClientType\":" + ClientType + "}";
	}
	/**
	 * 网络请求是否成功
	 * @param t 网络连接返回字符串
	 * @return boolean
	 */
	public static boolean isRequestSuccessful(Object t){
		boolean ret = mHttpApi.requestStatus((String)t);
		if(ret){
			ret = responseBody();
		}
		return ret;
	}
	/**
	 * 获取头文件信息
	 * @return
	 */
	public static String headMessage(){
		return mHttpApi.headMessage();
	}
	/**
	 * 解析网络请求的JSON串，生成数据。
	 * @return 是否解析成功
	 */
	public static boolean responseBody(){
		String body = mHttpApi.body();
		if(body == null || body.equals("")){
			return false;
		}
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			String s = jsonString.getString("Succeed");
			// Only the exact, case-sensitive string True counts as success; otherwise vCode keeps
			// its previous value.
			if(s.equals("True")){
				vCode = jsonString.getString("vCode");
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}
	
	public static String getVCode(){
		return vCode;
	}
}
