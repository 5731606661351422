/*
 * Tests the trip screens: TravelActivity with five status tabs, the pay flow, DriverGpsActivity,
 * the rating screens and the driver card. All of them run against a local BusServer whose orders,
 * coupons and positions the tests fill directly. Before each test, user 7's login fields are
 * stored in preferences. Orders are added with order(), and screens are opened by intent. Because
 * the app answers on background threads, waitFor polls by idling the looper 20 ms at a time, up to
 * 500 rounds. The row, details and started helpers build on it to find a row by order code, wait
 * for its details, or catch the next started screen.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.server.BusServer;
import com.oblaria.ui.adapter.StarGridViewAdapter;
import com.oblaria.ui.view.SelectOrderCouponView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** My trips: the five tabs, details, cancel/refund/delete, pay, boarding code, the bus, ratings, driver card. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
	/**
	 * order() gives every order this user, who is also the one logged in through preferences, so
	 * an order under any other UserId stays off every tab.
	 */
	static final int USER = 7;
	/**
	 * LISTS[i] is the list of tab i. The tests put statuses 1, 2, 3, 6 and 4 on tabs 0 to 4 in
	 * that order.
	 */
	static final int[] LISTS = { R.id.submit_listview, R.id.paying_listview, R.id.pay_listview, R.id.finish_listview,
			R.id.back_listview };
	BusServer server;
	/**
	 * The server's own order map: edits here are seen by the next request, and the app's changes
	 * show up here.
	 */
	Map<String, JSONObject> orders;

	@Before
	public void start() {
		server = Net.start();
		orders = server.state.orders;
		// Every screen reads the user ID, mobile and name from these preferences, and the boarding
		// code payload carries the mobile and name.
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
		MyDefaultSharePreferences.setUserID(USER);
		MyDefaultSharePreferences.setMobile("13800000007");
		MyDefaultSharePreferences.setCName("张三");
		MyDefaultSharePreferences.setUpLoadDriverPostion(true);
		MyDefaultSharePreferences.save();
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	/** an order of the user in the server's state */
	JSONObject order(String id, int status) throws JSONException {
		// OrderCode is NO plus the id, which is the text row() matches. TotalFee 10 is the total
		// in the pay summary, and UpLat/UpLng place the boarding station.
		JSONObject order = new JSONObject().put("OrderId", id).put("OrderCode", "NO" + id).put("UserId", USER)
				.put("Type", 1).put("TypeName", "通勤班车").put("LineCode", "L1").put("LineName", "1号线")
				.put("GoOutTime", "2025-01-02").put("UpStation", "人民广场").put("DownStation", "张江")
				.put("UpLat", 31.23).put("UpLng", 121.47).put("TotalFee", 10).put("Status", status);
		// The stored object itself is returned, so tests can change fields such as UserId or
		// IsCheck after adding it.
		orders.put(id, order);
		return order;
	}

	/** idles the main looper until done, while the app's HTTP thread runs */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// In each round the idle delivers any answer that is ready and the 10 ms sleep gives the
		// HTTP thread time to run; 500 rounds bound the wait.
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** runs what is due on the main looper, a frame's layout too */
	static void idle() {
		// idleFor also moves the virtual clock 20 ms, so posted delays and a frame's layout due
		// within that time run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static TravelActivity travel(int tab, String orderId) {
		return travelController(tab, orderId).get();
	}

	static ActivityController<TravelActivity> travelController(int tab, String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelActivity.class)
				.putExtra("CurrentTab", tab).putExtra("OrderId", orderId);
		// setup takes the activity through create, start, resume and a first layout, so its lists
		// begin loading at once.
		return Robolectric.buildActivity(TravelActivity.class, intent).setup();
	}

	/** the intent with which an activity starts one of the type, once started */
	static Intent started(Activity from, Class<?> type) throws Exception {
		final Intent[] started = new Intent[1];
		// Each poll takes the next started intent off the queue, so intents for other screens are
		// passed over until one of the wanted type appears.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		return started[0];
	}

	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// Robolectric records the start but does not launch the screen, so it is built here from
		// the caught intent.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** the row of the order code in a tab's list, once the list is loaded; null when the list lacks it */
	static View row(Activity activity, int tab, String code) throws Exception {
		final ListView list = activity.findViewById(LISTS[tab]);
		// The list turns visible once its data has loaded, and the extra idle lays out the rows so
		// their child views exist.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		idle();
		// Only laid-out children are searched, so an order with no laid-out row counts as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView no = list.getChildAt(i).findViewById(R.id.no);
			if (no != null && no.getText().toString().equals(code)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** the details of a row, once they have come */
	static View details(View row) throws Exception {
		final View info = row.findViewById(R.id.info);
		// The info block stays hidden until its details request has been answered.
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		return info;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void tab(Activity activity, int tab) {
		((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(tab).performClick();
	}

	static void confirm() {
		// Takes the newest dialog, so it must follow straight after the action that opens it.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
	}

	@Test
	public void tabsListTheOrdersByStatusAndOpenDetails() throws Exception {
		// Status per tab 1, 2, 3, 6, 4: each tab gets one A order of its own.
		int[] statuses = { 1, 2, 3, 6, 4 };
		for (int tab = 0; tab < 5; tab++) {
			order("A" + tab, statuses[tab]);
		}
		// Same status as A4 but user 8, so tab 4 must still leave it out.
		order("X", 4).put("UserId", 8);
		TravelActivity activity = travel(0, null);
		for (int tab = 0; tab < 5; tab++) {
			tab(activity, tab);
			for (int other = 0; other < 5; other++) {
				// Checks both directions: each tab shows its own order and none of the other four.
				assertEquals(tab == other, row(activity, tab, "NOA" + other) != null);
			}
		}
		assertNull(row(activity, 4, "NOX"));
		View row = row(activity, 4, "NOA4");
		row.findViewById(R.id.no).performClick();
		assertEquals("1号线", text(details(row), R.id.line));

		// the order named by the extra opens by itself
		activity = travel(3, "A3");
		assertEquals("张江", text(details(row(activity, 3, "NOA3")), R.id.end));
	}

	@Test
	public void detailsComingLateFillOnlyTheRowStillOpenOnTheirOrder() throws Exception {
		int[] statuses = { 1, 2, 3, 6, 4 };
		for (int tab = 0; tab < 5; tab++) {
			order("A" + tab, statuses[tab]);
			order("B" + tab, statuses[tab]);
		}
		TravelActivity activity = travel(0, null);
		for (int tab = 0; tab < 5; tab++) {
			tab(activity, tab);
			ListView list = activity.findViewById(LISTS[tab]);
			View row = row(activity, tab, "NOA" + tab);
			int other = list.getPositionForView(row(activity, tab, "NOB" + tab));
			View no = row.findViewById(R.id.no);
			no.performClick();
			// The second click closes the row while its request is out, and the late answer must
			// not reopen it.
			no.performClick(); // closed before its details come
			Net.settle();
			assertEquals(View.GONE, row.findViewById(R.id.info).getVisibility());

			no.performClick();
			// Binding the same view to position other acts like the list recycling it while A's
			// request is still pending.
			list.getAdapter().getView(other, row, list); // the row is recycled for the other order meanwhile
			Net.settle();
			assertEquals("NOB" + tab, text(row, R.id.no));
			// A's answer came after the row moved to B, so it is not shown.
			assertEquals(View.GONE, row.findViewById(R.id.info).getVisibility());

			no.performClick(); // the other order opens in it, then the first order's details come
			details(row);
			OrderInfoEntity late = new OrderInfoEntity();
			late.OrderId = "A" + tab;
			late.OrderCode = "NOA" + tab;
			late.UpStation = "虹桥";
			((OrderCallBack) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).callBack(late, row.getTag());
			assertEquals("人民广场", text(row, R.id.start));
		}
	}

	/** clicks the order's del in the tab, confirms when asked, and waits for the reloaded tab to lack it */
	void remove(Activity activity, int tab, String id, boolean ask) throws Exception {
		// The del button cancels on tab 1, refunds on tab 2 and deletes on tabs 3 and 4. Only the
		// ask cases bring up a confirm dialog.
		row(activity, tab, "NO" + id).findViewById(R.id.del).performClick();
		if (ask) {
			confirm();
		}
		// The tab reloads only after the server answers, so the row disappears only once that
		// answer is handled.
		waitFor(() -> row(activity, tab, "NO" + id) == null);
	}

	@Test
	public void cancelRefundAndDeleteMoveTheOrderAndReloadTheTab() throws Exception {
		order("U", 2);
		order("P", 3);
		// A paid order with IsCheck 2 shows no del button, as checked on tab 2.
		order("Q", 3).put("IsCheck", 2);
		order("F", 6);
		TravelActivity activity = travel(1, null);
		// Cancelling keeps the order on the server and only changes its StatusName.
		remove(activity, 1, "U", true);
		assertEquals("已取消", orders.get("U").getString("StatusName"));
		tab(activity, 2);
		assertEquals(View.GONE, row(activity, 2, "NOQ").findViewById(R.id.del).getVisibility());
		remove(activity, 2, "P", true);
		assertEquals("已退票", orders.get("P").getString("StatusName"));
		tab(activity, 3);
		remove(activity, 3, "F", true);
		assertFalse(orders.containsKey("F"));
		tab(activity, 4);
		// After the refund, P is listed on tab 4 together with the cancelled U.
		assertTrue(row(activity, 4, "NOP") != null);
		// Deleting from tab 4 asks nothing and removes the order from the server.
		remove(activity, 4, "U", false);
		assertFalse(orders.containsKey("U"));
	}

	/** confirms the pay type of PayingActivity and returns the pay result screen WeChat opens */
	WXPayEntryActivity pay(PayingActivity paying) throws Exception {
		ListView types = paying.findViewById(R.id.listview);
		// Exactly one pay type is offered once the list loads.
		waitFor(() -> types.getChildCount() == 1);
		types.getChildAt(0).performClick();
		// Total 10 minus the coupon's 5 leaves 5 to pay, and the dialog states all three figures.
		assertEquals("总金额:10.0, 优惠券:5.0, 实际支付:5.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info));
		confirm();
		// Confirming starts the pay result screen, built here from the started intent.
		return next(paying, WXPayEntryActivity.class);
	}

	@Test
	public void payWithACouponOnlyWhenWeChatAnswersPaid() throws Exception {
		order("U", 2).put("Remark", "在\"东门\"等");
		JSONObject coupon = new JSONObject().put("No", "C1").put("Name", "五元券").put("Value", 5).put("UserID", USER)
				.put("BeginDate", "2025-01-01").put("EndDate", "2030-12-31").put("TypeName", "通勤");
		server.state.coupons.add(coupon);
		ActivityController<TravelActivity> controller = travelController(1, "U");
		TravelActivity activity = controller.get();
		View info = details(row(activity, 1, "NOU"));
		info.findViewById(R.id.coupon_text).performClick();
		// Picks the first coupon in each coupon popup the window manager holds.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view instanceof SelectOrderCouponView) {
				ListView list = view.findViewById(R.id.listview);
				list.performItemClick(null, 0, 0);
			}
		}
		assertEquals("五元券", text(info, R.id.coupon_text));
		info.findViewById(R.id.submit).performClick();
		confirm();
		PayingActivity paying = next(activity, PayingActivity.class);

		// the stand-in answers unpaid: the user is told and the order stays unpaid, the coupon kept
		WXPayEntryActivity result = pay(paying);
		assertTrue(result.isFinishing());
		assertEquals("支付未完成，订单仍待支付", ShadowToast.getTextOfLatestToast());
		assertEquals(2, orders.get("U").getInt("Status"));
		assertTrue(server.state.coupons.contains(coupon));

		// Makes the next pay answer a success. After it, the server has status 3, UserPayFee 5 and
		// no coupon.
		WXAPIFactory.payNextForTest();
		// On success, the result screen goes back to TravelActivity with CurrentTab 2, the paid
		// tab.
		Intent back = started(pay(paying), TravelActivity.class);
		assertEquals(3, orders.get("U").getInt("Status"));
		assertEquals(5, orders.get("U").getDouble("UserPayFee"), 0.001);
		assertFalse(server.state.coupons.contains(coupon));
		assertEquals(2, back.getIntExtra("CurrentTab", 0));
		// Delivering that intent to the open screen reloads tab 2, where the paid order's details
		// now include a driver name.
		controller.newIntent(back);
		assertEquals("王师傅", text(details(row(activity, 2, "NOU")), R.id.name));
	}

	@Test
	public void couponLabelNamesOnlyTheCouponKeptForThatOrder() throws Exception {
		order("U", 2);
		server.state.coupons.add(new JSONObject().put("No", "C1").put("Name", "五元券").put("Value", 5)
				.put("UserID", USER).put("BeginDate", "2025-01-01").put("EndDate", "2030-12-31").put("TypeName", "通勤"));
		TravelActivity activity = travel(1, "U");
		View info = details(row(activity, 1, "NOU"));
		info.findViewById(R.id.coupon_text).performClick();
		((ListView) Net.popup(activity, SelectOrderCouponView.class).findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("五元券", text(info, R.id.coupon_text));

		order("V", 2);
		// Removing U reloads the list so that V is bound into U's old view, and the coupon picked
		// for U must not carry over to V.
		remove(activity, 1, "U", true); // the reloaded list shows V in U's row
		View row = row(activity, 1, "NOV");
		row.findViewById(R.id.no).performClick();
		// V shows the default prompt, not U's coupon.
		assertEquals("选择优惠券", text(details(row), R.id.coupon_text));
	}

	@Test
	public void paidOrderShowsItsBoardingCode() throws Exception {
		// The TaskId ends up in the boarding code's payload.
		order("P", 3).put("TaskId", 1001);
		TravelActivity activity = travel(2, "P");
		ImageView code = (ImageView) details(row(activity, 2, "NOP")).findViewById(R.id.result);
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int size = bitmap.getWidth();
		// The code is drawn square, with a side of dimen141dp in pixels.
		assertEquals((int) activity.getResources().getDimension(R.dimen.dimen141dp), size);
		int[] pixels = new int[size * size];
		bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
		// Reading the bitmap back with the ZXing QR reader checks the payload itself: JSON with
		// the order id, user id, mobile, name and task id.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size,
				pixels)))).getText();
		assertEquals("{\"OrderId\":\"P\",\"UserId\":7,\"Mobile\":\"13800000007\",\"CName\":\"张三\",\"TaskId\":1001}", text);
	}

	@Test
	public void busIsFollowedFromItsDriversPositionElseTheStationShown() throws Exception {
		// The driver's phone number is what links this order to the stored position.
		order("P", 3).put("DriverTel", "13900000001");
		// the driver's app sends its position with user_submitpostion type 2
		server.state.positions.put(99, new JSONObject().put("Mobile", "13900000001").put("Type", 2)
				.put("Longitude", 121.48).put("Latitude", 31.24).put("PosionName", "南京东路"));
		TravelActivity activity = travel(2, "P");
		// Clicking the line in the details starts DriverGpsActivity, which the test builds from
		// that intent.
		details(row(activity, 2, "NOP")).findViewById(R.id.line).performClick();
		ActivityController<DriverGpsActivity> gps = Robolectric.buildActivity(DriverGpsActivity.class,
				started(activity, DriverGpsActivity.class)).setup();
		BaiduMap map = ((MapView) gps.get().findViewById(R.id.bmapView)).getMap();
		// The info window appears only after the driver's position has been fetched and drawn.
		waitFor(() -> map.getInfoWindow() != null);
		View window = map.getInfoWindow().getView();
		assertEquals("南京东路", text(window, R.id.address));
		// The distance is checked by pattern only, because its value is computed from the two
		// points.
		assertTrue(text(window, R.id.distance).matches("距离[0-9.]+公里"));
		gps.get().findViewById(R.id.info).performClick();
		// Clicking info opens the driver's rating list.
		started(gps.get(), StarListActivity.class);
		gps.destroy();

		OrderInfoEntity info = new OrderInfoEntity();
		info.DriverTel = "13900000009";
		info.UpStation = "人民广场";
		info.UpLat = 31.23f;
		info.UpLng = 121.47f;
		// No position is stored under this phone, so the screen toasts, centres on the boarding
		// station with one overlay, and shows no info window.
		gps = Robolectric.buildActivity(DriverGpsActivity.class, new Intent().putExtra("orderInfo", info)).setup();
		BaiduMap fallback = ((MapView) gps.get().findViewById(R.id.bmapView)).getMap();
		waitFor(() -> fallback.getOverlays().size() == 1);
		assertEquals("暂时没有司机的位置", ShadowToast.getTextOfLatestToast());
		assertEquals(31.23, fallback.getMapStatus().target.latitude, 0.001);
		assertNull(fallback.getInfoWindow());
		gps.destroy();

		// answered, but with no position yet: nothing is drawn and the screen stays
		server.on("user_getsubmitpostion", r -> new JSONObject().put("RecordCount", 0).put("Items", new JSONArray()));
		gps = Robolectric.buildActivity(DriverGpsActivity.class, new Intent().putExtra("orderInfo", info)).setup();
		Net.settle();
		// With an empty answer, no overlay is drawn at all, not even the boarding station
		// fallback.
		assertTrue(((MapView) gps.get().findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
		gps.destroy();
	}

	@Test
	public void finishedTripIsRatedThenShownRated() throws Exception {
		order("F", 6);
		TravelActivity activity = travel(3, "F");
		View info = details(row(activity, 3, "NOF"));
		assertEquals("评价", text(info, R.id.evaluate));
		info.findViewById(R.id.evaluate).performClick();
		Intent rate = started(activity, StarActivity.class);
		// Built by hand from the intent that TravelActivity started.
		StarActivity star = Robolectric.buildActivity(StarActivity.class, rate).setup().get();
		idle();
		((ViewGroup) star.findViewById(R.id.star_gridview)).getChildAt(2).findViewById(R.id.star).performClick();
		((TextView) star.findViewById(R.id.message)).setText("准时");
		// Clicking the third star sets the value to 3. OK sends the star value and text to the
		// server, and the screen finishes once the answer is handled.
		star.findViewById(R.id.ok).performClick();
		waitFor(star::isFinishing);
		assertEquals(3, orders.get("F").getInt("DirverOrderStarValue"));
		assertEquals("准时", orders.get("F").getString("DriverContent"));
		// Hands RESULT_OK back to TravelActivity as the rating screen's answer. The tab then
		// reloads and shows the order as rated, with its button disabled.
		shadowOf(activity).receiveResult(rate, Activity.RESULT_OK, new Intent());
		waitFor(() -> "已评价".equals(text(row(activity, 3, "NOF"), R.id.evaluate)));
		assertFalse(row(activity, 3, "NOF").findViewById(R.id.evaluate).isEnabled());
	}

	@Test
	public void driverCardsShowTheirExtras() throws Exception {
		Intent intent = new Intent().putExtra("DriverName", "王师傅").putExtra("DriverTel", "13900000001")
				.putExtra("BusPlateNumber", "沪A·D1234");
		DriverActivity driver = Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
		assertEquals("王师傅", text(driver.getWindow().getDecorView(), R.id.name));
		assertEquals("沪A·D1234", text(driver.getWindow().getDecorView(), R.id.busno));
		GridView grid = driver.findViewById(R.id.star_gridview);
		// The grid always has five stars, all empty at first.
		assertEquals(5, grid.getAdapter().getCount());
		// The idle lays the grid out so that its children exist.
		idle();
		grid.getChildAt(2).findViewById(R.id.star).performClick(); // the third of five empty stars
		// Clicking index 2 makes the star count 3.
		assertEquals(3, ((StarGridViewAdapter) grid.getAdapter()).getStar());

		OrderInfoEntity info = new OrderInfoEntity();
		info.DriverTel = "13900000001";
		info.DriverContent = "准时";
		info.DirverOrderStarValue = 4;
		// StarListActivity shows the passed order's phone, text and star value as its first row.
		StarListActivity stars = Robolectric.buildActivity(StarListActivity.class, new Intent().putExtra("info", info))
				.setup().get();
		idle();
		View row = ((ListView) stars.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("13900000001", text(row, R.id.phone));
		assertEquals("准时", text(row, R.id.content));
		assertEquals(4, ((StarGridViewAdapter) ((GridView) row.findViewById(R.id.star_gridview)).getAdapter()).getStar());
	}

}
