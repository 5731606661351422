// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server's actions for this area of the app: the user's coupons and points. */
final class WalletActions {
	static void register(BusServer server) {
		// Coupons carry UserID, No, Name, Value, BeginDate, EndDate, TypeName and their product Type and LineCode
		// (0 / "" = any). Type 0 asks for all the user's coupons; another Type for those of that product or of all (0),
		// a LineCode for those of that line or of any line ("").
		server.on("user_coupon", request -> {
			int userId = request.body.getInt("UserId");
			int type = request.body.optInt("Type");
			String lineCode = request.body.optString("LineCode");
			JSONArray items = new JSONArray();
			for (JSONObject c : request.state.coupons) {
				int cType = c.optInt("Type");
				String cLine = c.optString("LineCode");
				if (c.getInt("UserID") == userId && (type == 0 || cType == 0 || cType == type)
						&& (lineCode.isEmpty() || cLine.isEmpty() || cLine.equals(lineCode))) {
					items.put(c);
				}
			}
			return new JSONObject().put("RecordCount", items.length()).put("Items", items);
		});
		// The user's point records as kept, and their sum.
		server.on("user_customerpointlist", request -> {
			int userId = request.body.getInt("UserId");
			JSONArray items = new JSONArray();
			int total = 0;
			for (JSONObject p : request.state.points) {
				if (p.getInt("UserID") == userId) {
					items.put(p);
					total += p.getInt("Point");
				}
			}
			return new JSONObject().put("RecordCount", items.length()).put("TotalPoint", total).put("Items", items);
		});
	}
}
