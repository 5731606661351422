// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** What the server keeps between requests, besides the data file (read-only, in {@link #data}). */
public class ServerState {
	/** stubs/data/server-data.json */
	public final JSONObject data;
	/** mobile -> last code sent */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** UserId -> user (Mobile, CName, CardId, InviteCode, ...) */
	public final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/** OrderId -> order */
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	/** coupons of all users (each has its UserID) */
	public final List<JSONObject> coupons = new ArrayList<JSONObject>();
	/** point records of all users (each has its UserID, Title, Point, PointType, CreateOn, Remark, UpStation, DownStation) */
	public final List<JSONObject> points = new ArrayList<JSONObject>();
	/** UserId -> last position sent with user_submitpostion */
	public final Map<Integer, JSONObject> positions = new LinkedHashMap<Integer, JSONObject>();
	/** OrderId -> uploaded voice clip */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** feedback texts from user_postinfo */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();

	public ServerState(JSONObject data) {
		this.data = data;
	}
}
