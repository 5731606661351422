/*
 * Sends a ticket check to user_checkticket with user, mobile, order, name and line, and reports
 * whether the server marked it as succeeded. It stores no result beyond the shared HttpApi that
 * getPostStr creates, so getPostStr must be called before isRequestSuccessful or headMessage.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckTicketRequestApi {
	private static HttpApi mHttpApi;

	private static String getAction(){
		return "user_checkticket";
	}
	/**
	 * 获取网络请求的POST字符串
	 * @param bodyStr 报文字符串
	 * @return POST字符串
	 */
	public static String getPostStr(String Mobile, String OrderId, String bodyStr){
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile).append(OrderId).getPostString(bodyStr);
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
	public static String getRequestBody(int UserId, String Mobile, String OrderId, String CName, String LineName){
		// JSONObject.quote wraps CName and LineName in quotes and escapes them, so names
		// containing quotes still give valid JSON; UserId goes in as a bare number.
		return "{\"UserId\":" + UserId + ",\"Mobile\":\"" + Mobile +  "\",\"OrderId\":\"" + OrderId +  "\",\"CName\":" + JSONObject.quote(CName) +  ",\"LineName\":" + JSONObject.quote(LineName) +  "}";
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
	private static boolean responseBody(){
		String body = mHttpApi.body();
		if(body == null || body.equals("")){
			return false;
		}
		
		JSONTokener jsonParser = new JSONTokener(body);
		try {
			JSONObject jsonString = (JSONObject)jsonParser.nextValue();
			String s = jsonString.getString("Succeed");
			// Only the exact lowercase string true counts as success; a missing Succeed key raises
			// JSONException and gives false.
			if(s.equals("true")){
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}
	
}
