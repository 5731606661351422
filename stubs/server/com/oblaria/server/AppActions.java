// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server's actions for this area of the app: the start (version check, settings, guide images), adverts, portal pages, positions. */
final class AppActions {
	static void register(BusServer server) {
		// the newest version of the client kind named by Code (10: Android)
		server.on("app_appupdate", request -> client(request, "AppVersion"));
		server.on("app_sysconfiger", request -> request.state.data.getJSONObject("SysConfig"));
		// the guide pages of the client kind named by Code
		server.on("app_imgupdate", request -> client(request, "GuideImages"));
		// the advert groups of the Code asked for (0: all), with only the adverts running today
		server.on("app_advertise", AppActions::adverts);
		// the page of a portal tile (Type)
		server.on("web_redirecturi", request -> {
			String uri = request.state.data.getJSONObject("WebPages").optString(request.body.optString("Type"), null);
			if (uri == null) {
				throw new Refusal("该服务暂未开通");
			}
			return new JSONObject().put("RedirectUri", uri);
		});
		// keeps the last position each user sends
		server.on("user_submitpostion", request -> {
			int userId = request.body.optInt("UserId");
			if (!request.state.users.containsKey(userId)) {
				throw new Refusal("用户不存在");
			}
			request.state.positions.put(userId, request.body);
			return new JSONObject().put("Succeed", "true");
		});
	}

	private static JSONArray adverts(Request request) throws JSONException {
		String code = request.body.optString("Code");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray groups = request.state.data.getJSONArray("Adverts");
		JSONArray answer = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (!"0".equals(code) && !code.equals(group.getString("Code"))) {
				continue;
			}
			JSONArray items = new JSONArray();
			JSONArray all = group.getJSONArray("Items");
			for (int j = 0; j < all.length(); j++) {
				JSONObject item = all.getJSONObject(j);
				if (item.getString("BeginDate").compareTo(today) <= 0 && item.getString("EndDate").compareTo(today) >= 0) {
					items.put(item);
				}
			}
			answer.put(new JSONObject(group.toString()).put("Items", items));
		}
		return answer;
	}

	private static JSONObject client(Request request, String key) throws Refusal, JSONException {
		JSONObject entry = request.state.data.getJSONObject(key).optJSONObject(request.body.optString("Code"));
		if (entry == null) {
			throw new Refusal("未知的客户端类型");
		}
		return entry;
	}
}
