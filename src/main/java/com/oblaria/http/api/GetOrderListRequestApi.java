/*
 * Builds a paged order-list request and parses each returned item into an OrderEntity. getPostStr
 * creates the shared HttpApi that isRequestSuccessful and headMessage use, with the mobile and
 * fixed ClientType appended after the action. getRequestBody supplies the filters and paging. A
 * successful reply replaces the static list and record count that getOrderList and getRecordCount
 * return, so earlier pages survive only through references callers already hold.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetOrderListRequestApi {
	private final static int ClientType = 1; // 客户端类型(1,Android,6,IOS,7,WebChat)
	
	private static HttpApi mHttpApi;
	private static List<OrderEntity> mOrderList;
	private static String mRecordCount;
	
	public static String getAction() {
		return "user_getorderlist";
	}
	
	public static String getPostStr(String Mobile, String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(Mobile)
				.append(ClientType).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);

		return params;
	}
	
	/**
	 * 
	 * @param UserId
	 * @param Mobile 参数值= 0,则此值传空
	 * @param Status 0待付款，1待提车，2被乘坐，3待入账,2,运营分单
	 * @param TaskStatus 当Status=2时,此值非0<br><br>
	 * 
	 * Type=0时: 0-4 司机任务状态(0,待出发，1前往上车点，2前往下车点，3订单开始，4订单结束).<br>
	 * 
	 * Type=1时: 0-5 0获取中,1待付款,2待提车,3待入账,4被乘坐,5仅用户驻点<br>
	 * 
	 * Type=2时: 0-13 <br>
	 * 0待付款，1待组团，2拼车中，3待提车，4已提车，5待入账，<br>
	 * 6未发车退款中，7发车后退款中，8未发车已退款，9发车后已退款，10拼车取消，11，被乘坐，<br>
	 * 12待评价，13已评价
	 * 
	 * @param CheckStatus 扫码 0未扫码,1已扫码
	 * @param Type 查询订单类型<br>
	 * 0 通用(包括运营上分单)<br>
	 * 1 学车<br>
	 * 2 拼车<br>
	 * 3 接送机<br>
	 * 4 婚车<br>
	 * 5 代驾<br>
	 * 6 包车<br>
	 * undefined 所有类型<br>
	 * @param PageSize 一页显示多少条记录
	 * @param PageIndex 显示第几页
	 */
	public static String getRequestBody(int UserId, String Mobile,
			int Status,int TaskStatus, int CheckStatus, int Type,int PageSize, int PageIndex) {
		// ClientType comes from the constant, so the body has nine keys built from eight
		// arguments. Numbers are written bare and Mobile is written in quotes.
		return "{"
		  	   +"\"UserId\":"+UserId+","
		  	   +"\"Mobile\":\""+Mobile+"\","
		  	   +"\"Status\":"+Status+","
		  	   +"\"TaskStatus\":"+TaskStatus+","
		  	   +"\"CheckStatus\":"+CheckStatus+","
		  	   +"\"Type\":"+Type+","
		  	   +"\"ClientType\":"+ClientType+","
		  	   +"\"PageSize\":"+PageSize+","
		  	   +"\"PageIndex\":"+PageIndex+""
		  	   +"}";
	}

	public static boolean isRequestSuccessful(Object t) {
		// The return value reflects the HttpApi status only; it does not report whether the body
		// parsed.
		boolean status = mHttpApi.requestStatus((String) t);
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
		// order list
		String body = mHttpApi.body();
		if ((body != null) && !body.equals("")) {

			// A new list is made for each non-empty body. An empty body keeps the earlier list and
			// count.
			mOrderList = new ArrayList<OrderEntity>();
			
			JSONTokener jsonParser = new JSONTokener(body);

			try {
				JSONObject jsonString = (JSONObject) jsonParser.nextValue();
				// RecordCount and Items are required, and if either is missing the parse ends with
				// the fresh list still empty. RecordCount is kept as text.
				mRecordCount = jsonString.getString("RecordCount");
				JSONArray Items = jsonString.getJSONArray("Items");
				for(int i = 0; i<Items.length(); i++) {
					OrderEntity entity = new OrderEntity();
					JSONObject item = Items.getJSONObject(i);
					entity.OrderId = item.optString("OrderId");
					entity.OrderCode = item.optString("OrderCode");
					entity.LineName = item.optString("LineName");
					entity.GoOutTime = item.optString("GoOutTime");
					entity.UpStation = item.optString("UpStation");
					entity.DownStation = item.optString("DownStation");
					entity.TypeName = item.optString("TypeName");
					entity.Type = item.optInt("Type");
					entity.StatusName = item.optString("StatusName");
					// optDouble without a default gives NaN for missing fees and coordinates,
					// unlike the order-info parse, which defaults them to 0. The values stay
					// double here.
					entity.TotalFee = item.optDouble("TotalFee");
					
					entity.UpLat = item.optDouble("UpLat");
					entity.UpLng = item.optDouble("UpLng");
					entity.DownLng = item.optDouble("DownLng");
					entity.DownLat = item.optDouble("DownLat");
					// Integer fields such as Status, TaskId and the evaluation flags default to 0
					// when absent.
					entity.Status = item.optInt("Status");
					entity.TaskId = item.optInt("TaskId");
					entity.DriverTaskState = item.optInt("DriverTaskState");
					entity.UserPayFee = item.optDouble("UserPayFee");
					entity.DriverName = item.optString("DriverName");
					entity.DriverTel = item.optString("DriverTel");
					entity.DirverCompanyName = item.optString("DirverCompanyName");

					entity.BusCode = item.optString("BusCode");
					entity.BusPlateNumber = item.optString("BusPlateNumber");
					entity.IsUserEval = item.optInt("IsUserEval");
					entity.IsDriverEval = item.optInt("IsDriverEval");
					entity.IsCheck = item.optInt("IsCheck");
					
					entity.SeateNum = item.optString("SeateNum");
					
					entity.ReturnStatus = item.optString("ReturnStatus");
					
					mOrderList.add(entity);
				}
				
				return true;
			} catch (JSONException e) {
			}
		}

		return false;
	}
	
	public static String getRecordCount() {
		return mRecordCount;
	}
	
	public static List<OrderEntity> getOrderList() {
		return mOrderList;
	}
}
