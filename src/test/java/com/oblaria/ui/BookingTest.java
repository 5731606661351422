/*
 * Before each test, a seven-day window and logged-in user 7 are stored in prefs, and user 7 exists
 * on the server. savePair writes station pairs into MyLineDatabase, from which the timetable fills
 * in its stations. search builds the timetable with type 1, presses search and lets Net.settle
 * finish the request. row and click work on the result list's adapter. confirm presses scheduled
 * on the confirm screen and returns the activity it started, or null when none was started. Server
 * state (orders, uploads, data) is read afterwards to check what booking did.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.oblaria.R;
import com.oblaria.database.MyLineDatabase;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.server.BusServer;
import com.oblaria.ui.stickylist.SelectStationsActivity;
import com.oblaria.ui.view.CommutingTimeView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.TimeUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Searching runs on LineTimeActivity, booking one through CommutingBusConfirmActivity, and the server's seat rules. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private BusServer server;

	@Before
	public void start() throws Exception {
		server = Net.start();
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
		MyDefaultSharePreferences.setShowDays(7);
		MyDefaultSharePreferences.setUserID(7);
		MyDefaultSharePreferences.setMobile("13000000007");
		MyDefaultSharePreferences.setCName("张三");
		MyDefaultSharePreferences.save();
		server.state.users.put(7, new JSONObject().put("Mobile", "13000000007").put("CName", "张三"));
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	/**
	 * Static and never reset, so it keeps growing across tests; each saved pair gets a later date
	 * than the one before.
	 */
	private static int saved;

	/**
	 * Both stations share longitude 104; only the latitudes tell them apart.
	 */
	static void savePair(String up, double upLat, String down, double downLat, String jp) {
		LineUsedEntity pair = new LineUsedEntity();
		pair.Name = up + "-" + down;
		pair.UpName = up;
		pair.UpLatitude = upLat;
		pair.UpLongitude = 104;
		pair.DownName = down;
		pair.DownLatitude = downLat;
		pair.DownLongitude = 104;
		pair.JP = jp;
		pair.Type = "1";
		// Adds one more millisecond per saved pair, so pairs created in the same millisecond still
		// order by save order. This is what makes the "newest pair" fill-in well defined.
		pair.date = new Date(pair.date.getTime() + saved++);
		MyLineDatabase.save(pair);
	}

	static LineTimeActivity search(Intent intent) throws InterruptedException {
		// The type 1 extra is added to whatever intent the caller passes in.
		LineTimeActivity a = Robolectric.buildActivity(LineTimeActivity.class, intent.putExtra("type", 1)).setup().get();
		a.findViewById(R.id.search).performClick();
		Net.settle();
		return a;
	}

	private static Intent lineTime() {
		return new Intent(RuntimeEnvironment.getApplication(), LineTimeActivity.class);
	}

	static String text(Activity a, int id) {
		// Searches from the window's decor view, so any view in the activity's window can be
		// found.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The run's row as the list shows it. */
	private static View row(Activity a, int position) {
		ListView list = a.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(Activity a, int position) {
		ListView list = a.findViewById(R.id.listview);
		// Clicks with a row freshly built by the adapter, using the position as the item id too.
		list.performItemClick(row(a, position), position, position);
	}

	/** Books the run through the confirm screen the timetable opened, with the voice clip if any. */
	private Intent confirm(Intent intent, String audioPath) throws InterruptedException {
		CommutingBusConfirmActivity c = Robolectric.buildActivity(CommutingBusConfirmActivity.class,
				intent.putExtra("AudioPath", audioPath)).setup().get();
		c.findViewById(R.id.scheduled).performClick();
		Net.settle();
		// null when the booking started nothing, which fullRunIsNotBookedAndBackingOutKeepsTheForm
		// relies on.
		return shadowOf(c).getNextStartedActivity();
	}

	@Test
	public void searchRunsPickDaySwapAndFail() throws Exception {
		savePair("火车北站", 30.700, "软件园", 30.548, "hcbz");
		savePair("天府广场", 30.663, "省体育馆", 30.646, "tfgc");
		ActivityController<LineTimeActivity> controller = Robolectric.buildActivity(LineTimeActivity.class,
				lineTime().putExtra("type", 1)).setup();
		LineTimeActivity a = controller.get();
		// the newest pair of this type is filled in
		assertEquals("天府广场", text(a, R.id.station_up));
		assertEquals("省体育馆", text(a, R.id.station_down));
		String[] days = TimeUtil.getTimes();
		// The timetable starts on the first day from TimeUtil.getTimes.
		assertEquals(days[0], text(a, R.id.time));
		a.findViewById(R.id.time).performClick();
		ListView dayList = (ListView) Net.popup(a, CommutingTimeView.class).findViewById(R.id.listview);
		// Choosing index 1 in the day popup sets the second day.
		dayList.performItemClick(null, 1, 1);
		assertEquals(days[1], text(a, R.id.time));

		a.findViewById(R.id.search).performClick();
		Net.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.result_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bmapView).getVisibility());
		// The result header shows the chosen day string without its first five characters.
		assertEquals(days[1].substring(5), text(a, R.id.result_time));
		assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		View row = row(a, 1);
		assertEquals("08:10", text(row, R.id.begintime));
		assertEquals("09:00", text(row, R.id.endtime));
		assertEquals("宇通 19座", text(row, R.id.busmodle));
		// Row 1 is the 08:10 run, showing 19 free seats at 3.00.
		assertEquals("余座:19  ¥3.00", text(row, R.id.seate));

		// swapped, no line runs that way: the server's message and the map again
		a.findViewById(R.id.exchange).performClick();
		assertEquals("省体育馆", text(a, R.id.station_up));
		a.findViewById(R.id.search).performClick();
		Net.settle();
		assertEquals("没有符合条件的班次", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bmapView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.result_layout).getVisibility());

		// back, another alighting station from the picker, a run booked: the new pair is saved and listed first
		a.findViewById(R.id.exchange).performClick();
		a.findViewById(R.id.station_down).performClick();
		LineStationEntity down = new LineStationEntity();
		down.Name = "软件园";
		down.Latitude = 30.548;
		down.Longitude = 104.069;
		// The picker's answer is delivered directly: resultCode 1 and the chosen station as
		// resultData.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("resultCode", 1).putExtra("resultData", down));
		a.findViewById(R.id.search).performClick();
		Net.settle();
		// Booking a run stores the new pair, which then comes first among type 1 pairs.
		click(a, 0);
		assertEquals("天府广场-软件园", MyLineDatabase.getLineLists("Type", "1", null).get(0).Name);
		Intent picker = new Intent(a, SelectStationsActivity.class).putExtra("type", 1);
		SelectStationsActivity stations = Robolectric.buildActivity(SelectStationsActivity.class, picker).setup().get();
		// With the third pair saved, the picker's list holds three entries.
		assertEquals(3, ((ListView) stations.findViewById(R.id.list)).getAdapter().getCount());

		// leaving: the location fixes stop and the map lets its overlays go
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		controller.destroy();
		// Idling two seconds after destroy lets delayed cleanup run before the overlays are
		// checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(map.getOverlays().isEmpty());
	}

	@Test
	public void bookRunConfirmUploadClipAndOpenTrips() throws Exception {
		savePair("火车北站", 30.700, "软件园", 30.548, "hcbz");
		// The position name, lng and lat extras become the order's CurrentPostionName, which is
		// checked below.
		LineTimeActivity a = search(lineTime().putExtra("position", "天府大道").putExtra("lng", 104.06).putExtra("lat", 30.6));
		click(a, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommutingBusConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("CD01-0730", ((LineTimeEntity) next.getSerializableExtra("LineTimeEntity")).TimeCode);
		assertEquals("软件园", ((LineStationEntity) next.getSerializableExtra("LineStationDown")).Name);
		// This pair is priced at 9, the same figure that later shows as TotalFee and in the row's
		// "¥9.00".
		assertEquals(9f, next.getFloatExtra("price", 0), 0);
		assertEquals("", next.getStringExtra("AudioPath"));
		// the pair was already there: saved once
		assertEquals(1, MyLineDatabase.findAll().size());

		File clip = File.createTempFile("clip", ".amr");
		Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
		// The clip's three bytes must reach the server and be stored under the new order's id.
		Intent trips = confirm(next, clip.getPath());
		assertEquals(TravelActivity.class.getName(), trips.getComponent().getClassName());
		assertEquals(1, trips.getIntExtra("CurrentTab", 0));
		JSONObject order = server.state.orders.get(trips.getStringExtra("OrderId"));
		assertEquals(7, order.getInt("UserId"));
		assertEquals(1, order.getInt("Type"));
		// A new order is stored with Status 2.
		assertEquals(2, order.getInt("Status"));
		assertEquals("CD01-0730", order.getString("LineTimes"));
		assertEquals(TimeUtil.getTimes()[0], order.getString("GoOutTime"));
		assertEquals(9, order.getDouble("TotalFee"), 0);
		assertEquals("天府大道", order.getString("CurrentPostionName"));
		assertEquals("", order.getString("Remark"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, server.state.uploads.get(order.getString("OrderId")));
		// my trips open on the unpaid tab, which lists the new order
		TravelActivity travel = Robolectric.buildActivity(TravelActivity.class, trips).setup().get();
		TripsTest.details(TripsTest.row(travel, 1, order.getString("OrderCode")));

		// one seat fewer on that run and day
		assertEquals("余座:18  ¥9.00", text(row(search(lineTime()), 0), R.id.seate));
	}

	@Test
	public void fullRunIsNotBookedAndBackingOutKeepsTheForm() throws Exception {
		savePair("天府广场", 30.663, "茶店子", 30.697, "tfgc");
		LineTimeActivity a = search(lineTime());
		click(a, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		CommutingBusConfirmActivity back = Robolectric.buildActivity(CommutingBusConfirmActivity.class, next).setup().get();
		back.findViewById(R.id.btn_left).performClick();
		// Backing out returns result code 3, and no order exists yet.
		assertEquals(3, shadowOf(back).getResultCode());
		assertEquals(0, server.state.orders.size());

		// This first booking takes the only seat on the run.
		confirm(next, "");
		assertEquals(1, server.state.orders.size());
		// the one seat of CD02 is taken: the row does nothing and the server refuses another order
		LineTimeActivity b = search(lineTime());
		assertEquals("余座:0  ¥4.00", text(row(b, 0), R.id.seate));
		click(b, 0);
		// A row with no seats left starts nothing when clicked.
		assertNull(shadowOf(b).getNextStartedActivity());
		// Confirming again with the old intent is refused by the server with its message, no
		// screen opens, and the order count stays at one.
		assertNull(confirm(next, ""));
		assertEquals("该班次余座不足", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.state.orders.size());
	}
}
