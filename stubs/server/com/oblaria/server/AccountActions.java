// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server's actions for this area of the app: codes, login, registration, profile, setting articles, feedback. */
final class AccountActions {
	private static final Random RANDOM = new Random();

	static void register(BusServer server) {
		// Type 0 asks for a registration code, Type 1 for a login code; the code is answered and kept per mobile.
		server.on("user_sendmobilecode", request -> {
			String mobile = request.body.getString("Mobile");
			boolean registered = user(request.state, mobile) != null;
			if (request.body.getInt("Type") == 0 && registered) {
				throw new Refusal("该手机号码已注册，请直接登录");
			}
			if (request.body.getInt("Type") == 1 && !registered) {
				throw new Refusal("该手机号码尚未注册");
			}
			String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
			request.state.codes.put(mobile, code);
			return new JSONObject().put("Succeed", "True").put("vCode", code);
		});
		server.on("user_userlogin", request -> {
			String mobile = request.body.getString("Mobile");
			checkCode(request, mobile);
			JSONObject user = user(request.state, mobile);
			if (user == null) {
				throw new Refusal("该手机号码尚未注册");
			}
			return new JSONObject().put("Succeed", "True").put("UserId", user.getInt("UserId")).put("Mobile", mobile)
					.put("CName", user.getString("CName"));
		});
		server.on("user_registercheckcode", request -> {
			String mobile = request.body.getString("Mobile");
			if (user(request.state, mobile) != null) {
				throw new Refusal("该手机号码已注册，请直接登录");
			}
			checkCode(request, mobile);
			return new JSONObject().put("Succeed", "True").put("vCode", request.body.getString("VCode"));
		});
		server.on("user_userregister", request -> {
			String mobile = request.body.getString("Mobile");
			if (!request.state.codes.containsKey(mobile)) {
				throw new Refusal("请先获取验证码");
			}
			if (user(request.state, mobile) != null) {
				throw new Refusal("该手机号码已注册，请直接登录");
			}
			int id = request.state.users.size() + 1;
			JSONObject user = new JSONObject().put("UserId", id).put("Mobile", mobile)
					.put("CName", request.body.getString("CName")).put("CardIdType", request.body.getString("CardIdType"))
					.put("CardId", request.body.getString("CardId")).put("InvitedBy", request.body.optString("InviteCode"))
					.put("InviteCode", String.format(Locale.US, "YQ%06d", id));
			request.state.users.put(id, user);
			return new JSONObject().put("Succeed", "True").put("UserId", id).put("Mobile", mobile)
					.put("CName", user.getString("CName"));
		});
		server.on("user_userregisterinfo", request -> {
			JSONObject user = request.state.users.get(request.body.getInt("UserId"));
			if (user == null || !user.getString("Mobile").equals(request.body.getString("Mobile"))) {
				throw new Refusal("用户不存在");
			}
			return new JSONObject().put("Succeed", "True").put("UserId", user.getInt("UserId"))
					.put("Mobile", user.getString("Mobile")).put("CName", user.getString("CName"))
					.put("CardId", user.getString("CardId")).put("InviteCode", user.getString("InviteCode"));
		});
		// the article classes under ClassId (0: the top level), from the data file
		server.on("article_getclasslist", request -> {
			JSONArray items = request.state.data.getJSONObject("ArticleClasses").optJSONArray(request.body.getString("ClassId"));
			if (items == null) {
				items = new JSONArray();
			}
			return new JSONObject().put("RecordCount", String.valueOf(items.length())).put("Items", items);
		});
		server.on("user_postinfo", request -> {
			if (user(request.state, request.body.getString("Mobile")) == null) {
				throw new Refusal("用户不存在");
			}
			request.state.feedback.add(new JSONObject().put("Mobile", request.body.getString("Mobile"))
					.put("Content", request.body.getString("Content")).put("Time", System.currentTimeMillis()));
			return new JSONObject().put("Succeed", "true");
		});
	}

	/** The registered user with this mobile, or null. */
	static JSONObject user(ServerState state, String mobile) {
		for (JSONObject user : state.users.values()) {
			if (user.optString("Mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private static void checkCode(Request request, String mobile) throws Refusal, JSONException {
		String code = request.state.codes.get(mobile);
		if (code == null || !code.equals(request.body.getString("VCode"))) {
			throw new Refusal("验证码错误");
		}
	}
}
