// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server's actions for charter, special and rental bookings: lines by city and type, rental bus models. */
final class CharterActions {
	static void register(BusServer server) {
		// The lines of the data file's "charter" list running in the asked city with the asked service type.
		server.on("user_getlinelist", request -> {
			JSONArray lines = request.state.data.getJSONObject("charter").getJSONArray("lines");
			int type = request.body.optInt("Type");
			String city = request.body.optString("CityCode");
			JSONArray items = new JSONArray();
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				if (line.getInt("Type") == type && line.getString("CityCode").equals(city))
					items.put(new JSONObject().put("Code", line.getString("Code")).put("Name", line.getString("Name"))
							.put("BeginStaton", line.getString("BeginStaton")).put("EndStation", line.getString("EndStation")));
			}
			return new JSONObject().put("RecordCount", String.valueOf(items.length())).put("Items", items);
		});
		server.on("user_getbusmodellist", request -> {
			JSONArray models = request.state.data.getJSONArray("BusModels");
			return new JSONObject().put("RecordCount", String.valueOf(models.length())).put("Items", models);
		});
	}
}
