package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.server.BusServer;
import com.oblaria.util.MyDefaultSharePreferences;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My trips: the five tabs, details, cancel/refund/delete, pay, boarding code, the bus, ratings, driver card. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
	static final int USER = 7;
	static final int[] LISTS = { R.id.submit_listview, R.id.paying_listview, R.id.pay_listview, R.id.finish_listview,
			R.id.back_listview };
	BusServer server;
	Map<String, JSONObject> orders;

	@Before
	public void start() {
		server = BusServer.start(0);
		System.setProperty("bus.server.url", server.url());
		orders = server.state.orders;
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
		MyDefaultSharePreferences.setUserID(USER);
		MyDefaultSharePreferences.setMobile("13800000007");
		MyDefaultSharePreferences.setCName("张三");
		MyDefaultSharePreferences.setUpLoadDriverPostion(true);
		MyDefaultSharePreferences.save();
	}

	@After
	public void stop() {
		System.clearProperty("bus.server.url");
		server.stop();
	}

	/** an order of the user in the server's state */
	JSONObject order(String id, int status) throws JSONException {
		JSONObject order = new JSONObject().put("OrderId", id).put("OrderCode", "NO" + id).put("UserId", USER)
				.put("Type", 1).put("TypeName", "通勤班车").put("LineCode", "L1").put("LineName", "1号线")
				.put("GoOutTime", "2025-01-02").put("UpStation", "人民广场").put("DownStation", "张江")
				.put("UpLat", 31.23).put("UpLng", 121.47).put("TotalFee", 10).put("Status", status);
		orders.put(id, order);
		return order;
	}

	/** idles the main looper until done, while the app's HTTP thread runs */
	static void waitFor(Callable<Boolean> done) throws Exception {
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static TravelActivity travel(int tab, String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelActivity.class)
				.putExtra("CurrentTab", tab).putExtra("OrderId", orderId);
		return Robolectric.buildActivity(TravelActivity.class, intent).setup().get();
	}

	/** the row of the order code in a tab's list, once the list is loaded; null when the list lacks it */
	static View row(Activity activity, int tab, String code) throws Exception {
		final ListView list = (ListView) activity.findViewById(LISTS[tab]);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView no = (TextView) list.getChildAt(i).findViewById(R.id.no);
			if (no != null && no.getText().toString().equals(code)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** the details of a row, once they have come */
	static View details(View row) throws Exception {
		final View info = row.findViewById(R.id.info);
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
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
	}

	@Test
	public void tabsListTheOrdersByStatusAndOpenDetails() throws Exception {
		int[] statuses = { 1, 2, 3, 6, 4 };
		for (int tab = 0; tab < 5; tab++) {
			order("A" + tab, statuses[tab]);
		}
		order("X", 4).put("UserId", 8);
		TravelActivity activity = travel(0, null);
		for (int tab = 0; tab < 5; tab++) {
			tab(activity, tab);
			for (int other = 0; other < 5; other++) {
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

	/** clicks the order's del in the tab, confirms when asked, and waits for the reloaded tab to lack it */
	void remove(Activity activity, int tab, String id, boolean ask) throws Exception {
		row(activity, tab, "NO" + id).findViewById(R.id.del).performClick();
		if (ask) {
			confirm();
		}
		waitFor(() -> row(activity, tab, "NO" + id) == null);
	}

	@Test
	public void cancelRefundAndDeleteMoveTheOrderAndReloadTheTab() throws Exception {
		order("U", 2);
		order("P", 3);
		order("Q", 3).put("IsCheck", 2);
		order("F", 6);
		TravelActivity activity = travel(1, null);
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
		assertTrue(row(activity, 4, "NOP") != null);
		remove(activity, 4, "U", false);
		assertFalse(orders.containsKey("U"));
	}
}
