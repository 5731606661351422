/*
 * Robolectric tests that start a fresh server and sign in user 7 as 张三 before each test. Each test
 * then builds the wallet, coupon, points or message activity and checks what it shows, where its
 * rows lead, and what the push receiver stores, broadcasts and notifies. Server data is seeded
 * through server.state, or an endpoint is replaced with server.on, before the activity is built.
 * Asynchronous answers are awaited with Net.waitUntil on a visible effect, and push broadcasts
 * from the stub SDK are flushed with ShadowLooper.idleMainLooper.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.oblaria.R;
import com.oblaria.database.CouponDatabase;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.push.MyPushDatabase;
import com.oblaria.push.MyPushManager;
import com.oblaria.push.Utils;
import com.oblaria.server.BusServer;
import com.oblaria.server.Refusal;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.concurrent.Semaphore;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Wallet, coupons, points and push messages, through the app's screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Replaced by start() before every test and handed to Net.stop afterwards; tests seed its
	 * state or override single endpoints through it.
	 */
	private BusServer server;
	private Application app;

	@Before
	public void start() {
		server = Net.start();
		app = RuntimeEnvironment.getApplication();
		// Every test begins signed in as user 7, so rows seeded for user 8 must never appear in a
		// list or a total.
		login("张三");
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	/**
	 * Only the display name varies, so calling this again keeps user id 7 and changes just the
	 * name, which is what the message store is queried by in getNewMsgCount.
	 */
	private void login(String cname) {
		MyDefaultSharePreferences.load(app);
		MyDefaultSharePreferences.setUserID(7);
		MyDefaultSharePreferences.setMobile("13800000007");
		MyDefaultSharePreferences.setCName(cname);
		MyDefaultSharePreferences.save();
	}

	/**
	 * Value is fixed at 5 and the name is 券 plus the number, so coupon(7, "B", 2, "L1") is
	 * expected on screen as 券B priced 5.0元.
	 */
	private static JSONObject coupon(int userId, String no, int type, String lineCode) throws Exception {
		return new JSONObject().put("UserID", userId).put("No", no).put("Name", "券" + no).put("Value", 5)
				.put("BeginDate", "2024-01-01").put("EndDate", "2024-12-31").put("TypeName", "通用")
				.put("Type", type).put("LineCode", lineCode);
	}

	/**
	 * getDeclaredField searches only the activity's own class, so this throws NoSuchFieldException
	 * if mPopupDialog is declared in a superclass instead.
	 */
	private static boolean waiting(Activity activity) throws Exception {
		java.lang.reflect.Field f = activity.getClass().getDeclaredField("mPopupDialog");
		f.setAccessible(true);
		return ((PopupDialog) f.get(activity)).isShow();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void walletMarksCouponsSeenAndItsRowsOpenPointsAndCoupons() {
		CouponEntity unseen = new CouponEntity();
		unseen.No = "C1";
		unseen.UserId = 7;
		CouponDatabase.save(unseen);
		// A freshly saved coupon counts as unseen, so user 7 has exactly 1 before the wallet
		// opens.
		assertEquals(1, CouponDatabase.getNewCoupon(7));

		MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
		// Building the wallet alone, without touching any row, brings the unseen count back to 0.
		assertEquals(0, CouponDatabase.getNewCoupon(7));
		ListView list = purse.findViewById(R.id.listview);
		// getView with a null convertView inflates a new row; performClick runs its listener, and
		// Robolectric records the started intent for getNextStartedActivity.
		View points = list.getAdapter().getView(0, null, list);
		assertEquals("我的积分", text(points, R.id.text));
		points.performClick();
		assertEquals(MyPointsActivity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(MyCouponActivity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myCouponsListsTheUsersCouponsAndHidesTheWaitingView() throws Exception {
		// Two coupons for user 7 and one for user 8, so a count of 2 means the other user's coupon
		// was left out.
		server.state.coupons.add(coupon(7, "A", 0, ""));
		server.state.coupons.add(coupon(7, "B", 2, "L1"));
		server.state.coupons.add(coupon(8, "C", 0, ""));
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		Net.waitUntil(() -> list.getAdapter().getCount() == 2);
		// Row 1 is coupon B, so the list keeps the seeded order A, B.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("券B", text(row, R.id.name));
		// The integer value 5 is rendered with one decimal and the 元 suffix.
		assertEquals("5.0元", text(row, R.id.price));
		assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
		assertFalse(waiting(activity));
	}

	@Test
	public void noCouponsOrARefusalShowTheNoDataView() throws Exception {
		// Nothing is seeded, so the no-data view must replace the list and the waiting popup must
		// close.
		MyCouponActivity none = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		Net.waitUntil(() -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.listview).getVisibility());
		assertFalse(waiting(none));

		// From here on every user_coupon request fails; the refusal's message is expected as the
		// latest toast, and the screen still falls back to the no-data view with the popup closed.
		server.on("user_coupon", request -> {
			throw new Refusal("服务繁忙");
		});
		MyCouponActivity refused = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		Net.waitUntil(() -> refused.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
		assertFalse(waiting(refused));
	}

	@Test
	public void myPointsShowsTheTotalAndTheHistory() throws Exception {
		// User 7 has 10 + 5 points, shown as the total 15.0; the 99 points of user 8 must be
		// neither counted nor listed, hence 2 rows.
		server.state.points.add(new JSONObject().put("UserID", 7).put("Title", "乘车").put("Point", 10)
				.put("PointType", "1").put("CreateOn", "2024-03-01").put("Remark", "").put("UpStation", "A")
				.put("DownStation", "B"));
		server.state.points.add(new JSONObject().put("UserID", 7).put("Title", "注册").put("Point", 5)
				.put("PointType", "2").put("CreateOn", "2024-02-01").put("Remark", "").put("UpStation", "")
				.put("DownStation", ""));
		server.state.points.add(new JSONObject().put("UserID", 8).put("Title", "乘车").put("Point", 99)
				.put("PointType", "1").put("CreateOn", "2024-03-01").put("Remark", "").put("UpStation", "")
				.put("DownStation", ""));
		MyPointsActivity activity = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		TextView total = activity.findViewById(R.id.points);
		Net.waitUntil(() -> total.getText().length() > 0);
		assertEquals("15.0", total.getText().toString());
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the 2024-03-01 entry, the newer one; its points column shows the integer 10,
		// unlike the decimal total.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("乘车", text(row, R.id.title));
		assertEquals("10", text(row, R.id.point));
	}

	@Test
	public void leavingAndComingBackWhilePointsLoadLeavesNoWaitingPopup() throws Exception {
		// With no permits, each user_customerpointlist answer blocks inside the handler until
		// release(2) lets two of them through, so the request made during setup is still
		// unanswered when the activity is paused and resumed.
		Semaphore answers = new Semaphore(0);
		server.on("user_customerpointlist", request -> {
			answers.acquireUninterruptibly();
			return new JSONObject().put("RecordCount", 0).put("TotalPoint", 0).put("Items", new JSONArray());
		});
		ActivityController<MyPointsActivity> controller = Robolectric.buildActivity(MyPointsActivity.class).setup();
		controller.pause().resume();
		answers.release(2);
		TextView total = controller.get().findViewById(R.id.points);
		Net.waitUntil(() -> total.getText().length() > 0);
		// After the total is filled in, Net.settle runs before every view attached to the window
		// is scanned, so a WaitingView left behind by either request makes the test fail.
		Net.settle();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(controller.get().getWindowManager())).getViews()) {
			assertFalse(view instanceof WaitingView);
		}
	}

	@Test
	public void aPushedMessageIsKeptShownAnnouncedAndListedNewestFirst() throws Exception {
		// The stub binds by an immediate broadcast; idling the main looper delivers it, and the
		// stored channel id is 19 characters because the stub cuts it from a UUID with its dashes
		// removed.
		PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		ShadowLooper.idleMainLooper();
		assertEquals(19, Utils.getBindChannelId(app).length());

		// The first message is JSON with a title and description, the second plain text; the short
		// sleep separates the two deliveries in time, which the newest-first check below relies
		// on.
		PushMessageReceiver.deliver(app, "{\"title\":\"通知\",\"description\":\"班车改线\"}");
		ShadowLooper.idleMainLooper();
		Thread.sleep(5);
		PushMessageReceiver.deliver(app, "明天停运");
		ShadowLooper.idleMainLooper();
		// Both messages count as new for 张三 until the message list is opened.
		assertEquals(2, MyPushDatabase.getNewMsgCount("张三"));
		boolean announced = false;
		// Any broadcast with the new-push action carrying the plain text passes, so the earlier
		// bind broadcast does not disturb the check.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			announced |= MyPushManager.INTENT_FILTER_NEW_PUSH_ACTION.equals(i.getAction())
					&& "明天停运".equals(i.getStringExtra("message"));
		}
		assertTrue(announced);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The plain message is the latest one delivered and is expected on notification id 1 as
		// its ticker text.
		Notification shown = shadowOf(nm).getNotification(1);
		assertEquals("明天停运", shown.tickerText);

		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = info.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newer plain message; the older JSON one is split into title and content,
		// and opening the list resets 张三's new count to 0.
		assertEquals("明天停运", text(list.getAdapter().getView(0, null, list), R.id.content));
		View older = list.getAdapter().getView(1, null, list);
		assertEquals("通知", text(older, R.id.title));
		assertEquals("班车改线", text(older, R.id.content));
		assertEquals(0, MyPushDatabase.getNewMsgCount("张三"));
	}

	@Test
	public void messagesAreKeptPerUserAndNoneShowsTheNoDataView() {
		// The message arrives while 张三 is signed in; after switching the name to 李四 (same user id)
		// it stays filed under 张三, so 李四 sees the no-data view and 张三 still has 1 unread message.
		PushMessageReceiver.deliver(app, "给张三");
		ShadowLooper.idleMainLooper();
		login("李四");
		assertEquals(0, MyPushDatabase.getNewMsgCount("李四"));
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.listview).getVisibility());
		assertEquals(1, MyPushDatabase.getNewMsgCount("张三"));
	}

	@Test
	public void theNotificationsTapTargetResolvesToLoadingActivity() {
		MyPushManager.showOnBatteryBar(app, "msg", "title");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content PendingIntent must target LoadingActivity, and
		// resolveActivity gives null unless that activity is declared in the manifest.
		Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals("com.oblaria.ui.LoadingActivity", tap.getComponent().getClassName());
		assertNotNull(app.getPackageManager().resolveActivity(tap, 0));
	}
}
