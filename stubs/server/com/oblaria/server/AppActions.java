// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import org.json.JSONException;
import org.json.JSONObject;

/** The server's actions for this area of the app: the start (version check, settings, guide images). */
final class AppActions {
	static void register(BusServer server) {
		// the newest version of the client kind named by Code (10: Android)
		server.on("app_appupdate", request -> client(request, "AppVersion"));
		server.on("app_sysconfiger", request -> request.state.data.getJSONObject("SysConfig"));
		// the guide pages of the client kind named by Code
		server.on("app_imgupdate", request -> client(request, "GuideImages"));
	}

	private static JSONObject client(Request request, String key) throws Refusal, JSONException {
		JSONObject entry = request.state.data.getJSONObject(key).optJSONObject(request.body.optString("Code"));
		if (entry == null) {
			throw new Refusal("未知的客户端类型");
		}
		return entry;
	}
}
