// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commuting bookings: cities, the stations and runs of the data file's lines ("commuting" key), prices,
 * orders of every type (user_submitorder) and the voice clips sent with them.
 */
final class BookingActions {
	private static final String[] TYPE_NAMES = { "", "通勤班车", "预约拼车", "预约租赁", "预约包车" };

	static void register(BusServer server) {
		server.on("get_citylist", json(r -> commuting(r).getJSONArray("cities")));
		server.on("user_getlinestationlist", json(BookingActions::stations));
		server.on("user_getlinetimelist", json(BookingActions::runs));
		server.on("user_getlineprice", json(r -> {
			JSONObject b = r.body;
			JSONObject line = line(r, b.optString("LineCode"));
			float price = line == null ? -1 : price(line, b.optString("UpStation"), b.optString("DownStation"));
			if (price < 0) {
				throw new Refusal("该线路不经过所选站点");
			}
			return new JSONObject().put("Price", price);
		}));
		server.on("user_submitorder", json(BookingActions::submit));
		server.on("user_uploadfile", json(r -> {
			String orderId = r.body.optString("OrderId");
			JSONObject order = r.state.orders.get(orderId);
			if (order == null || order.optInt("UserId") != r.body.optInt("UserId")) {
				throw new Refusal("订单不存在");
			}
			if (r.upload == null || r.upload.length == 0) {
				throw new Refusal("文件为空");
			}
			r.state.uploads.put(orderId, r.upload);
			return new JSONObject().put("Succeed", "true");
		}));
	}

	/** A malformed data file or request answers as a refusal with the parser's message. */
	private static Action json(Action a) {
		return r -> {
			try {
				return a.handle(r);
			} catch (JSONException e) {
				throw new Refusal(e.getMessage());
			}
		};
	}

	private static JSONObject commuting(Request r) {
		return r.state.data.optJSONObject("commuting");
	}

	private static JSONObject line(Request r, String lineCode) throws JSONException {
		JSONArray lines = commuting(r).getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getString("LineCode").equals(lineCode)) {
				return lines.getJSONObject(i);
			}
		}
		return null;
	}

	/** Index of the named station on the line, or -1. */
	private static int stopIndex(JSONObject line, String name) throws JSONException {
		JSONArray stations = line.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getString("Name").equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The fare between two stations: the line's price per stop times the stops ridden; -1 when the line doesn't go from up to down. */
	private static float price(JSONObject line, String up, String down) throws JSONException {
		int from = stopIndex(line, up), to = stopIndex(line, down);
		if (from < 0 || to <= from) {
			return -1;
		}
		return (float) (line.getDouble("PricePerStop") * (to - from));
	}

	/** Stations of the city's lines of this type (or of one line): boarding stations (StationType 1) or alighting ones (2), sorted by JP. */
	private static Object stations(Request r) throws Refusal, JSONException {
		JSONObject b = r.body;
		JSONArray lines = commuting(r).getJSONArray("lines");
		List<JSONObject> found = new ArrayList<JSONObject>();
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			String code = b.optString("LineCode");
			if (line.getInt("Type") != b.optInt("Type") || !line.getString("CityCode").equals(b.optString("CityCode"))
					|| (code.length() > 0 && !code.equals(line.getString("LineCode")))) {
				continue;
			}
			JSONArray stations = line.getJSONArray("stations");
			int first = b.optInt("StationType") == 2 ? 1 : 0;
			int last = b.optInt("StationType") == 1 ? stations.length() - 1 : stations.length();
			for (int j = first; j < last; j++) {
				JSONObject s = new JSONObject(stations.getJSONObject(j).toString()).put("LineCode", line.getString("LineCode"));
				if (names.add(s.getString("Name"))) {
					found.add(s);
				}
			}
		}
		found.sort((x, y) -> x.optString("JP").compareTo(y.optString("JP")));
		return new JSONObject().put("RecordCount", String.valueOf(found.size())).put("Items", new JSONArray(found));
	}

	/** The runs of the lines of this type that go from UpStation to DownStation, with the seats left on RideDate. */
	private static Object runs(Request r) throws Refusal, JSONException {
		JSONObject b = r.body;
		String up = b.optString("UpStation"), down = b.optString("DownStation"), day = b.optString("RideDate");
		JSONArray lines = commuting(r).getJSONArray("lines");
		JSONArray items = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			String code = b.optString("LineCode");
			float price = price(line, up, down);
			if (line.getInt("Type") != b.optInt("Type") || price < 0 || (code.length() > 0 && !code.equals(line.getString("LineCode")))) {
				continue;
			}
			JSONArray times = line.getJSONArray("runs");
			for (int j = 0; j < times.length(); j++) {
				JSONObject run = times.getJSONObject(j);
				items.put(new JSONObject().put("LineCode", line.getString("LineCode")).put("TimeCode", run.getString("TimeCode"))
						.put("Name", line.getString("Name")).put("BeginTime", run.getString("BeginTime"))
						.put("EndTime", run.getString("EndTime")).put("RideDate", day).put("BusModel", line.getString("BusModel"))
						.put("TicketPrice", price).put("LeaveSeate", seatsLeft(r.state, line, run.getString("TimeCode"), day)));
			}
		}
		if (items.length() == 0) {
			throw new Refusal("没有符合条件的班次");
		}
		return new JSONObject().put("RecordCount", String.valueOf(items.length())).put("Items", items);
	}

	/** The line's seats less the persons of the orders on this run and day that are not refunded (status 4). */
	private static int seatsLeft(ServerState state, JSONObject line, String timeCode, String day) throws JSONException {
		int left = line.getInt("Seats");
		for (JSONObject o : state.orders.values()) {
			if (o.optInt("Type") == line.getInt("Type") && o.optString("LineCode").equals(line.getString("LineCode"))
					&& o.optString("LineTimes").equals(timeCode) && o.optString("GoOutTime").equals(day) && o.optInt("Status") != 4) {
				left -= o.optInt("Persons");
			}
		}
		return left;
	}

	/**
	 * Creates an order of the user. A commuting order (type 1) needs a run with enough seats left; its fee is the line's fare
	 * times the persons, so it is unpaid (status 2) at once. Other orders are submitted (status 1) without a fare.
	 */
	private static Object submit(Request r) throws Refusal, JSONException {
		JSONObject b = r.body;
		JSONObject user = r.state.users.get(b.optInt("UserId"));
		if (user == null) {
			throw new Refusal("请先登录");
		}
		int type = b.optInt("Type");
		if (type < 1 || type >= TYPE_NAMES.length) {
			throw new Refusal("订单类型错误");
		}
		int persons = Math.max(1, b.optInt("Persons"));
		double fee = b.optDouble("TotalFee", 0);
		if (type == 1) {
			JSONObject line = line(r, b.optString("LineCode"));
			float price = line == null ? -1 : price(line, b.optString("UpStation"), b.optString("DownStation"));
			JSONObject run = null;
			for (int i = 0; price >= 0 && i < line.getJSONArray("runs").length(); i++) {
				if (line.getJSONArray("runs").getJSONObject(i).getString("TimeCode").equals(b.optString("LineTimes"))) {
					run = line.getJSONArray("runs").getJSONObject(i);
				}
			}
			if (run == null) {
				throw new Refusal("班次不存在");
			}
			if (seatsLeft(r.state, line, run.getString("TimeCode"), b.optString("GoOutTime")) < persons) {
				throw new Refusal("该班次余座不足");
			}
			fee = price * persons;
		}
		String day = new SimpleDateFormat("yyMMdd").format(new Date());
		String orderId = day + "-" + (100001 + r.state.orders.size());
		JSONObject order = new JSONObject(b.toString());
		order.put("OrderId", orderId).put("OrderCode", orderId.replace("-", "")).put("Persons", persons)
				.put("TotalFee", fee).put("Status", type == 1 ? 2 : 1).put("StatusName", type == 1 ? "待付款" : "已提交").put("TypeName", TYPE_NAMES[type])
				.put("Carpool", String.valueOf(b.optInt("IsCarpool"))).put("UserName", user.optString("CName"))
				.put("UserTel", user.optString("Mobile")).put("CreatedOn", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("UserTotalStarValue", 0).put("UserOrderStarValue", 0).put("UserPayFee", 0).put("UserPayPoint", 0)
				.put("UserPayCouponFee", 0).put("DirverTotalStarValue", 0).put("DirverOrderStarValue", 0);
		r.state.orders.put(orderId, order);
		return new JSONObject().put("Succeed", "true").put("OrderId", orderId);
	}
}
