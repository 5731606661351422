/*
 * Builds the single-order request and copies every field of the reply into one OrderInfoEntity.
 * getPostStr creates the shared HttpApi used by isRequestSuccessful and headMessage, appending
 * mobile, order id and the fixed ClientType after the action. getRequestBody supplies the JSON
 * body with the same ClientType. After a successful reply the entity is rebuilt from scratch, and
 * getOrderInfoEntity returns it until the next parse.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetOrderInfoRequestApi {
	/**
	 * This client type is sent twice, appended in getPostStr and written into the body by
	 * getRequestBody, so both places always carry 1.
	 */
	private final static int ClientType = 1;
	
	private static HttpApi mHttpApi;
	
	/**
	 * Replaced by a fresh object for each non-empty body, so fields absent from a later reply
	 * never carry values over from an earlier one.
	 */
	private static OrderInfoEntity mOrderInfoEntity;
	
	public static String getAction() {
		return "user_getorderinfo";
	}
	
	public static String getPostStr(String Mobile, String OrderId, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile)
				.append(OrderId).append(ClientType).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	/**
	 * 
	 * @param UserId
	 * @param Mobile 参数值=UserId时,则此值传空.
	 * @param OrderId
	 * @param Type 0通用订单，1学车订单，2爱拼车，3接送机，4婚车，5代驾，6，包车。
	 */
	public static String getRequestBody(int UserId,String Mobile,String OrderId,int Type) {
		return "{"
		  	   +"\"UserId\":"+UserId+","
		  	   +"\"Mobile\":\""+Mobile+"\","
		  	   +"\"OrderId\":\""+OrderId+"\","
		  	   +"\"ClientType\":"+ClientType+","
		  	   +"\"Type\":"+Type+""
		  	   +"}";
	}

	public static boolean isRequestSuccessful(Object t) {
		boolean status = mHttpApi.requestStatus((String) t);
		// The parse result is not returned, so only the HttpApi status decides the outcome.
		if (status) {
			responseBody();
		}

		return status;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	/*
	 * Response succeed.
	 */
	private static boolean responseBody() {
		// order info
		String body = mHttpApi.body();
		// A null or empty body skips parsing and leaves the previous entity in place.
		if ((body != null) && !body.equals("")) {

			mOrderInfoEntity = new OrderInfoEntity();

			JSONTokener jsonParser = new JSONTokener(body);

			try {
				
				// Only nextValue can throw JSONException here. Every read below uses an opt
				// getter, so missing keys never abort the copy.
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			
				mOrderInfoEntity.OrderId = jsonString.optString("OrderId");
				mOrderInfoEntity.OrderCode = jsonString.optString("OrderCode");
				mOrderInfoEntity.LineName = jsonString.optString("LineName");
				mOrderInfoEntity.GoOutTime = jsonString.optString("GoOutTime");
				mOrderInfoEntity.UpStation = jsonString.optString("UpStation");
				mOrderInfoEntity.DownStation = jsonString.optString("DownStation");
				// Numeric fields pass 0 as the default, so a missing coordinate or fee becomes 0
				// rather than NaN. The double is then narrowed to float, so 116.397128 is kept to
				// about seven significant digits.
				mOrderInfoEntity.UpLng = (float) jsonString.optDouble("UpLng", 0);
				mOrderInfoEntity.UpLat = (float) jsonString.optDouble("UpLat", 0);
				mOrderInfoEntity.DownLng = (float) jsonString.optDouble("DownLng", 0);
				mOrderInfoEntity.DownLat = (float) jsonString.optDouble("DownLat", 0);
				mOrderInfoEntity.TotalFee = (float) jsonString.optDouble("TotalFee", 0);
				mOrderInfoEntity.Carpool = jsonString.optString("Carpool");
				mOrderInfoEntity.TypeName = jsonString.optString("TypeName");
				mOrderInfoEntity.StatusName = jsonString.optString("StatusName");
				mOrderInfoEntity.CreatedOn = jsonString.optString("CreatedOn");
				mOrderInfoEntity.Remark = jsonString.optString("Remark");
				mOrderInfoEntity.UserName = jsonString.optString("UserName");
				mOrderInfoEntity.UserTel = jsonString.optString("UserTel");
				mOrderInfoEntity.UserTotalStarValue = (float) jsonString.optDouble("UserTotalStarValue", 0);
				mOrderInfoEntity.UserOrderStarValue = (float) jsonString.optDouble("UserOrderStarValue", 0);
				mOrderInfoEntity.UserPayName = jsonString.optString("UserPayName");
				mOrderInfoEntity.UserPayFee = (float) jsonString.optDouble("UserPayFee", 0);
				// Integer fields such as points, status and the evaluation flags default to 0 when
				// absent.
				mOrderInfoEntity.UserPayPoint = jsonString.optInt("UserPayPoint");
				mOrderInfoEntity.UserPayCouponFee = (float) jsonString.optDouble("UserPayCouponFee", 0);
				mOrderInfoEntity.DriverName = jsonString.optString("DriverName");
				mOrderInfoEntity.DriverTel = jsonString.optString("DriverTel");
				mOrderInfoEntity.DirverTotalStarValue = (float) jsonString.optDouble("DirverTotalStarValue", 0);
				mOrderInfoEntity.DirverOrderStarValue = (float) jsonString.optDouble("DirverOrderStarValue", 0);
				mOrderInfoEntity.DirverCompanyName = jsonString.optString("DirverCompanyName");
				mOrderInfoEntity.BusCode = jsonString.optString("BusCode");
				mOrderInfoEntity.BusPlateNumber = jsonString.optString("BusPlateNumber");
				mOrderInfoEntity.Status = jsonString.optInt("Status");
				mOrderInfoEntity.TaskId = jsonString.optInt("TaskId");
				mOrderInfoEntity.Type = jsonString.optInt("Type");
				mOrderInfoEntity.DriverTaskState = jsonString.optInt("DriverTaskState");
				mOrderInfoEntity.DriverContent = jsonString.optString("DriverContent");
				mOrderInfoEntity.UserContent = jsonString.optString("UserContent");
				mOrderInfoEntity.IsUserEval = jsonString.optInt("IsUserEval");
				mOrderInfoEntity.IsDriverEval = jsonString.optInt("IsDriverEval");
				mOrderInfoEntity.LineCode = jsonString.optString("LineCode");
				mOrderInfoEntity.SeateNum = jsonString.optString("SeateNum");
				mOrderInfoEntity.ReturnStatus = jsonString.optString("ReturnStatus");
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static OrderInfoEntity getOrderInfoEntity() {
		return mOrderInfoEntity;
	}

}
