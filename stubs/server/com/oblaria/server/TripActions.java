// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's actions for trips: order lists and details, cancel/refund/delete, payment, the driver's position and
 * ratings. Order Status: 1 submitted, 2 unpaid, 3 paid, 4 refunded or cancelled, 6 finished.
 */
final class TripActions {
	/** the detail keys the app reads as required numbers */
	private static final String[] NUMBERS = { "UpLng", "UpLat", "DownLng", "DownLat", "TotalFee", "UserTotalStarValue",
			"UserOrderStarValue", "UserPayFee", "UserPayPoint", "UserPayCouponFee", "DirverTotalStarValue",
			"DirverOrderStarValue" };

	static void register(BusServer server) {
		// the user's orders in one Status, a page of them
		server.on("user_getorderlist", r -> {
			int status = r.body.getInt("Status");
			int size = Math.max(r.body.optInt("PageSize", 50), 1);
			int skip = (Math.max(r.body.optInt("PageIndex", 1), 1) - 1) * size;
			JSONArray items = new JSONArray();
			int count = 0;
			for (JSONObject order : r.state.orders.values()) {
				if (mine(r, order) && order.optInt("Status") == status && count++ >= skip && items.length() < size) {
					items.put(order);
				}
			}
			return new JSONObject().put("RecordCount", String.valueOf(count)).put("Items", items);
		});
		server.on("user_getorderinfo", r -> {
			JSONObject info = new JSONObject(order(r).toString());
			for (String key : NUMBERS) {
				if (!info.has(key)) {
					info.put(key, 0);
				}
			}
			return info;
		});
		// Type 3 cancels a submitted or unpaid order (it goes to the refund tab) and deletes a finished or refunded
		// one; Type 4 refunds a paid order not yet checked on board
		server.on("user_executeorder", r -> {
			JSONObject order = order(r);
			int status = order.optInt("Status");
			int type = r.body.optInt("Type");
			if (type == 3 && (status == 1 || status == 2)) {
				status(order, 4, "已取消").put("ReturnStatus", "订单已取消");
			} else if (type == 3 && (status == 4 || status == 6)) {
				r.state.orders.remove(order.getString("OrderId"));
			} else if (type == 4 && status == 3 && order.optInt("IsCheck") != 2) {
				status(order, 4, "已退票").put("ReturnStatus", "退票申请已提交，等待退款");
			} else {
				throw new Refusal("订单当前状态不能" + (type == 4 ? "退票" : "取消或删除"));
			}
			return succeed("true");
		});
		server.on("user_paymenttype", r -> new JSONObject().put("Items", trips(r).getJSONArray("PaymentTypes")));
		// checks the fee the app asks for against the order and the coupon, and keeps it for the payment
		server.on("user_checkpayinfo", r -> {
			JSONObject order = unpaid(r);
			String couponNo = r.body.optString("CouponCode");
			double couponFee = couponNo.isEmpty() ? 0 : coupon(r, couponNo).getDouble("Value");
			double payFee = Math.max(order.getDouble("TotalFee") - couponFee, 0.01);
			if (Math.abs(payFee - r.body.getDouble("PayFee")) > 0.005) {
				throw new Refusal("支付金额有误，应付" + payFee + "元");
			}
			order.put("Pay", new JSONObject().put("PayFee", payFee).put("CouponCode", couponNo)
					.put("CouponFee", couponFee).put("PaymentType", r.body.getInt("PaymentType")));
			return succeed("true");
		});
		// a prepay id for the checked payment; PayFee in fen for WeChat (2), in yuan otherwise
		server.on("wxpay_unifiedorder", r -> {
			JSONObject order = unpaid(r);
			JSONObject pay = order.optJSONObject("Pay");
			if (pay == null) {
				throw new Refusal("请先确认支付信息");
			}
			JSONObject wx = trips(r).getJSONObject("WxPay");
			String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
			pay.put("PrepayId", prepayId);
			double payFee = pay.getDouble("PayFee");
			return succeed("True").put("PrepayId", prepayId).put("Sign", md5(prepayId + wx.getString("Key")))
					.put("MchId", wx.getString("MchId")).put("OutTradeNo", order.getString("OrderId"))
					.put("Key", wx.getString("Key"))
					.put("PayFee", r.body.optInt("PaymentType") == 2 ? Math.round(payFee * 100) : payFee)
					.put("Body", order.optString("LineName")).put("Attach", order.getString("OrderId"))
					.put("GoodsTag", "").put("NotifyUrl", wx.getString("NotifyUrl"));
		});
		// the only place an order becomes paid: after a prepay id, with the fee and coupon that were checked
		server.on("user_payorder", r -> {
			JSONObject order = unpaid(r);
			JSONObject pay = order.optJSONObject("Pay");
			if (pay == null || !pay.has("PrepayId")) {
				throw new Refusal("订单尚未发起支付");
			}
			if (Math.abs(pay.getDouble("PayFee") - r.body.getDouble("PayFee")) > 0.005
					|| !pay.getString("CouponCode").equals(r.body.optString("CouponCode"))) {
				throw new Refusal("支付信息不符");
			}
			if (!pay.getString("CouponCode").isEmpty()) {
				r.state.coupons.remove(coupon(r, pay.getString("CouponCode")));
			}
			order.remove("Pay");
			status(order, 3, "已支付").put("UserPayFee", pay.getDouble("PayFee"))
					.put("UserPayCouponFee", pay.getDouble("CouponFee"));
			// the run's driver and bus
			JSONObject driver = trips(r).getJSONObject("Driver");
			for (Iterator<String> keys = driver.keys(); keys.hasNext();) {
				String key = keys.next();
				if (order.optString(key).isEmpty()) {
					order.put(key, driver.get(key));
				}
			}
			return succeed("true").put("OrderId", order.getString("OrderId"));
		});
		// the driver's last position (user_submitpostion Type 2), else the one in the data file
		server.on("user_getsubmitpostion", r -> {
			String mobile = r.body.optString("Mobile");
			JSONArray items = new JSONArray();
			for (JSONObject p : r.state.positions.values()) {
				if (p.optInt("Type") == 2 && mobile.equals(p.optString("Mobile"))) {
					items.put(new JSONObject().put("Longitude", p.get("Longitude")).put("Latitude", p.get("Latitude"))
							.put("PostionName", p.optString("PosionName")));
				}
			}
			JSONObject driver = trips(r).getJSONObject("Driver");
			if (items.length() == 0 && mobile.equals(driver.optString("DriverTel"))) {
				items.put(trips(r).getJSONObject("DriverPosition"));
			}
			if (items.length() == 0) {
				throw new Refusal("暂时没有司机的位置");
			}
			return new JSONObject().put("RecordCount", items.length()).put("Items", items);
		});
		// the user's rating of the driver on a finished order
		server.on("user_poststar", r -> {
			JSONObject order = order(r);
			int star = r.body.getInt("StarValue");
			if (order.optInt("Status") != 6 || order.optInt("IsUserEval") == 1 || star < 1 || star > 5) {
				throw new Refusal("该订单不能评价");
			}
			order.put("IsUserEval", 1).put("DirverOrderStarValue", star).put("DriverContent", r.body.optString("Contents"));
			return succeed("true");
		});
	}

	private static boolean mine(Request r, JSONObject order) {
		return order.optInt("UserId", -1) == r.body.optInt("UserId", -2);
	}

	private static JSONObject order(Request r) throws Refusal {
		JSONObject order = r.state.orders.get(r.body.optString("OrderId"));
		if (order == null || !mine(r, order)) {
			throw new Refusal("订单不存在");
		}
		return order;
	}

	private static JSONObject unpaid(Request r) throws Refusal {
		JSONObject order = order(r);
		if (order.optInt("Status") != 2) {
			throw new Refusal("订单不是待支付状态");
		}
		return order;
	}

	private static JSONObject coupon(Request r, String no) throws Refusal {
		for (JSONObject coupon : r.state.coupons) {
			if (no.equals(coupon.optString("No")) && coupon.optInt("UserID", -1) == r.body.optInt("UserId")) {
				return coupon;
			}
		}
		throw new Refusal("优惠券不可用");
	}

	private static JSONObject status(JSONObject order, int status, String name) throws JSONException {
		return order.put("Status", status).put("StatusName", name);
	}

	private static JSONObject trips(Request r) throws JSONException {
		return r.state.data.getJSONObject("Trips");
	}

	private static JSONObject succeed(String value) throws JSONException {
		return new JSONObject().put("Succeed", value);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
