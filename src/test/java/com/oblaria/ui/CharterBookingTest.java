/*
 * Drives the charter, special-bus and rental booking screens, the address picker and the time
 * picker through Robolectric, against the replacement server returned by Net.start. Checks both
 * what each screen shows and the orders that land in server.state. Each test gets a fresh server
 * and a booking window of seven days with a two-hour call delay. Booking tests call login first so
 * the screens find a user. Helpers tap a field, take the intent it started for a result and feed a
 * result back, while answered waits for the WaitingView window to go before an order is read.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.database.CityDatabase;
import com.oblaria.database.LineDatabase;
import com.oblaria.http.api.BusModelEntity;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.numberpicker.NumberPicker;
import com.oblaria.server.BusServer;
import com.oblaria.server.Refusal;
import com.oblaria.ui.view.SearchTitleView;
import com.oblaria.ui.view.SelectTimeView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.TimeUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Charter, special and rental bookings, the address picker and the time picker, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CharterBookingTest {
	/**
	 * Replacement server for the current test; its state maps (users, orders, uploads) are read
	 * directly to check what a screen sent.
	 */
	private BusServer server;

	@Before
	public void start() {
		server = Net.start();
		// Preferences are loaded before being changed and then saved, so screens built later read
		// the seven-day window and the two-hour delay; assertFirstDay changes the delay per case.
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
		MyDefaultSharePreferences.setShowDays(7);
		MyDefaultSharePreferences.setCallDelayHours(2);
		MyDefaultSharePreferences.save();
	}

	@After
	public void stop() {
		// Stopped after every test so the next one starts with a fresh server and empty state.
		Net.stop(server);
	}

	private void login() throws Exception {
		// Registers user 7 on the server and stores the same identity locally; without this the
		// submit buttons open LoginActivity instead of sending an order.
		server.state.users.put(7, new JSONObject().put("Mobile", "13800000007").put("CName", "张三"));
		MyDefaultSharePreferences.setUserID(7);
		MyDefaultSharePreferences.setMobile("13800000007");
		MyDefaultSharePreferences.setCName("张三");
		MyDefaultSharePreferences.save();
	}

	private static List<View> windows() {
		// Copied into a new list so callers index a snapshot; the last entry is the most recently
		// added window, which pick and chooseTime treat as the newest popup.
		return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
	}

	/** Waits for the waiting popup to go, i.e. for the screen's request to be answered. */
	private static void answered() throws InterruptedException {
		// Idling the main looper first runs whatever the screen has posted, so the wait below sees
		// the state after that work.
		ShadowLooper.idleMainLooper();
		Net.waitUntil(() -> windows().stream().noneMatch(v -> v instanceof WaitingView));
	}

	/** The newest pop-up menu's list (city or line picker): taps the row showing that text. */
	private static void pick(String text) {
		// The list comes from the last window only, so a menu opened earlier but still showing is
		// ignored.
		ListView list = windows().get(windows().size() - 1).findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds a fresh row just to read its label.
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
			if (row.getText().toString().equals(text)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		// Failing here, rather than returning quietly, keeps a missing row from passing as a tap
		// on nothing.
		throw new AssertionError("no row " + text);
	}

	private static String toast() {
		// Reads the text view inside the toast's own layout, since the app's toasts carry a custom
		// view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the entity a picker would hand back; the tests show that zero latitude and longitude
	 * make the screen geocode the address instead.
	 */
	private static LineStationEntity place(String name, String address, String city, double lat, double lng) {
		LineStationEntity e = new LineStationEntity();
		e.Name = name;
		e.Address = address;
		e.City = city;
		e.Latitude = lat;
		e.Longitude = lng;
		return e;
	}

	/** Taps the field, checks the screen asked for that request code and hands the result back. */
	private static void answer(Activity a, int field, int requestCode, String extra, java.io.Serializable value) {
		// The click must start an activity for a result; getNextStartedActivityForResult consumes
		// it, so each call checks exactly one request.
		a.findViewById(field).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		Intent data = new Intent();
		data.putExtra(extra, value);
		// RESULT_OK is delivered to the activity's result handler, and the idle lets any work it
		// posted, such as geocoding, finish.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
		ShadowLooper.idleMainLooper();
	}

	private static void chooseTime(Activity a, int field) {
		a.findViewById(field).performClick();
		// Accepts the picker's default selection by pressing OK in the newest window.
		windows().get(windows().size() - 1).findViewById(R.id.ok).performClick();
	}

	private JSONObject onlyOrder() {
		// Fails unless exactly one order reached the server, so a duplicate submit is caught here.
		assertEquals(1, server.state.orders.size());
		return server.state.orders.values().iterator().next();
	}

	@Test
	public void charterBookedWithCityLineTimeAndAGeocodedPlace() throws Exception {
		login();
		Intent intent = new Intent().putExtra("position", "南京东路").putExtra("lng", 121.48).putExtra("lat", 31.24);
		Activity a = Robolectric.buildActivity(NearLyBusActivity.class, intent).setup().get();
		answered();

		a.findViewById(R.id.city).performClick();
		pick("成都");
		assertEquals("成都", text(a, R.id.city));
		// getCity(4) is expected to hold the picked city's code, so the choice is stored locally
		// and not only shown.
		assertEquals("510100", CityDatabase.getCity(4).Code);
		a.findViewById(R.id.line2).performClick();
		answered();
		pick("天府广场-成都东站包车线");
		// The same check for the line table: the picked line's code must be stored.
		assertEquals("BC02", LineDatabase.getLine(4).Code);
		chooseTime(a, R.id.time);
		// Only the yyyy-MM-dd HH:mm shape is checked, because the default slot depends on the
		// clock.
		assertTrue(text(a, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// a suggested place has no coordinates: its district is geocoded in its city
		answer(a, R.id.start, 0, "resultData", place("春熙路", "锦江区", "成都市", 0, 0));
		answer(a, R.id.end, 1, "resultData", place("成都东站", "邛崃山路333号", "成都市", 30.63543, 104.14846));
		// Request code 4 is the message screen; a plain string result becomes the order's Remark.
		answer(a, R.id.message_layout, 4, "resultData", "带两个行李箱");
		a.findViewById(R.id.scheduled).performClick();
		answered();

		JSONObject order = onlyOrder();
		assertEquals(4, order.getInt("Type"));
		assertEquals("带两个行李箱", order.getString("Remark"));
		assertEquals("BC02", order.getString("LineCode"));
		// The chosen start carried 0,0, so these coordinates can only have come from geocoding its
		// district within its city.
		assertEquals(30.66346, order.getDouble("UpLat"), 1e-6);
		assertEquals(104.08748, order.getDouble("UpLng"), 1e-6);
		// The position extra given at launch is sent along with the order.
		assertEquals("南京东路", order.getString("CurrentPostionName"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否进入查看我的行程?", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.text_ok).performClick();
		// Confirming the follow-up dialog opens TravelActivity, and by then the start field has
		// been cleared for a new booking.
		assertEquals(TravelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", text(a, R.id.start));
	}

	@Test
	public void charterChecksEachFieldInOrderThenAsksForLogin() throws Exception {
		Activity a = Robolectric.buildActivity(NearLyBusActivity.class).setup().get();
		answered();
		View submit = a.findViewById(R.id.scheduled);
		submit.performClick();
		// Submit checks city, line, time, start data, end data, start coordinates and end
		// coordinates, in that order, with one toast per missing item; each step below fills in
		// what the last toast named.
		assertEquals("请选择出发城市", toast());
		a.findViewById(R.id.line2).performClick();
		assertEquals("请选择线路", toast()); // no city yet: the line picker's toast as written

		a.findViewById(R.id.city).performClick();
		pick("杭州");
		submit.performClick();
		assertEquals("请选择线路", toast());
		a.findViewById(R.id.line2).performClick();
		answered();
		pick("西湖-萧山机场包车线");
		submit.performClick();
		assertEquals("时间数据不完整", toast());
		chooseTime(a, R.id.time);
		submit.performClick();
		assertEquals("起点数据不完整", toast());
		// nothing to geocode without an address: the start keeps no coordinates
		answer(a, R.id.start, 0, "resultData", place("无名地点", "", "杭州市", 0, 0));
		submit.performClick();
		assertEquals("终点数据不完整", toast());
		answer(a, R.id.end, 1, "resultData", place("萧山机场", "机场大道", "杭州市", 30.24093, 120.44042));
		submit.performClick();
		// The nameless start was kept without coordinates, so once both ends are filled the start
		// coordinate check is the one that fails.
		assertEquals("起点坐标错误", toast());
		answer(a, R.id.start, 0, "resultData", place("西湖", "龙井路1号", "杭州市", 30.24445, 120.15568));
		// An end whose address the geocoder cannot place stays at 0,0 and fails the end coordinate
		// check.
		answer(a, R.id.end, 1, "resultData", place("不存在的地方", "不存在的路", "杭州市", 0, 0));
		submit.performClick();
		assertEquals("终点坐标错误", toast());
		answer(a, R.id.end, 1, "resultData", place("萧山机场", "机场大道", "杭州市", 30.24093, 120.44042));
		submit.performClick();
		// Every field now passes, but no user is stored, so LoginActivity opens and no order is
		// sent.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, server.state.orders.size());
	}

	@Test
	public void specialBusBookedWithLineShareChoiceAndVoiceClip() throws Exception {
		login();
		Activity a = Robolectric.buildActivity(SpecialBusActivity.class).setup().get();
		a.findViewById(R.id.scheduled).performClick();
		// With nothing chosen, the line is the first thing checked on this screen.
		assertEquals("线路数据不完整", toast());

		LineTimeEntity run = new LineTimeEntity();
		run.LineCode = "L1";
		run.Name = "天府广场-春熙路";
		run.BeginTime = "07:30";
		run.EndTime = "08:10";
		// Request code 2 hands back a timetable run; its Name fills the line field and its
		// BeginTime later becomes the order's BeginDate.
		answer(a, R.id.line, 2, "resultData", run);
		assertEquals("天府广场-春熙路", text(a, R.id.line));
		chooseTime(a, R.id.time);
		answer(a, R.id.start, 0, "resultData", place("天府广场", "人民南路一段86号", "成都市", 30.66325, 104.07225));
		answer(a, R.id.end, 1, "resultData", place("春熙路", "春熙路1号", "成都市", 30.66346, 104.08748));
		a.findViewById(R.id.togeter).performClick(); // sharing is on until the first tap
		File clip = File.createTempFile("clip", ".amr");
		// Three bytes, so the upload stored under the order id can be checked by its length.
		Files.write(clip.toPath(), new byte[] { 1, 2, 3 });
		a.findViewById(R.id.message_layout).performClick();
		Intent message = new Intent().putExtra("resultData", "在东门等").putExtra("audioPath", clip.getPath());
		// Both a text and an audio path come back; the field then shows the recorded-message label
		// rather than the text.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, message);
		assertEquals("已捎话", text(a, R.id.message));
		a.findViewById(R.id.scheduled).performClick();
		answered();

		JSONObject order = onlyOrder();
		assertEquals(2, order.getInt("Type"));
		// IsCarpool 0 confirms that the single tap turned sharing off.
		assertEquals(0, order.getInt("IsCarpool"));
		assertEquals("在东门等", order.getString("Remark"));
		assertEquals("07:30", order.getString("BeginDate"));
		assertEquals(3, server.state.uploads.get(order.getString("OrderId")).length);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rentalEstimateIsTheDistanceTimesThePriceOfTheChosenModel() throws Exception {
		// The model list is loaded from the server; tapping row 1 picks the second of three models
		// and returns its entity as the result.
		Activity models = Robolectric.buildActivity(BusModelActivity.class).setup().get();
		answered();
		ListView list = models.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		BusModelEntity model = (BusModelEntity) shadowOf(models).getResultIntent().getSerializableExtra("resultData");
		assertEquals("19座中巴", model.ModelName);

		Activity a = Robolectric.buildActivity(RentalBusActivity.class).setup().get();
		a.findViewById(R.id.search).performClick();
		// The bus model is the first item the rental search checks.
		assertEquals("租赁车型数据不完整", toast());
		answer(a, R.id.bus_model, 5, "resultData", model);
		chooseTime(a, R.id.time);
		// one degree of latitude apart: 111195 m on the great circle
		answer(a, R.id.start, 0, "resultData", place("甲", "", "", 30.0, 104.0));
		answer(a, R.id.end, 1, "resultData", place("乙", "", "", 31.0, 104.0));
		a.findViewById(R.id.search).performClick();
		// Without a user the search stops at LoginActivity before any price is worked out.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login();
		a.findViewById(R.id.search).performClick();
		// The estimate is shown before the order is answered: 111.195 km times 6.0 gives 667.17,
		// so the second model is priced at 6.0 per kilometre.
		assertEquals(111.195 * 6.0, Float.parseFloat(text(a, R.id.money)), 0.01);
		answered();
		// the form is kept until the order at that price is in, then cleared
		JSONObject order = onlyOrder();
		assertEquals(3, order.getInt("Type"));
		assertEquals(111.195 * 6.0, order.getDouble("TotalFee"), 0.01);
		assertEquals("甲", order.getString("UpStation"));
		assertEquals("乙", order.getString("DownStation"));
		assertEquals("19座中巴", text(a, R.id.bus_model));
		// Cancelling the follow-up dialog is what clears the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_cancle).performClick();
		assertEquals("", text(a, R.id.bus_model));
	}

	@Test
	public void modelListLeftWhileLoadingTakesItsWaitingViewAlong() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The handler blocks on the latch so the model-list request is still outstanding when the
		// activity is destroyed, and then fails with a Refusal.
		server.on("user_getbusmodellist", request -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			throw new Refusal("服务繁忙");
		});
		ActivityController<BusModelActivity> models = Robolectric.buildActivity(BusModelActivity.class).setup();
		// The WaitingView window is up while the request is held.
		assertTrue(windows().stream().anyMatch(v -> v instanceof WaitingView));
		models.destroy();
		// Releasing only after destroy makes the failure reply reach a destroyed screen; the idle
		// runs its delivery, after which no WaitingView may remain.
		release.countDown();
		ShadowLooper.idleMainLooper();
		assertTrue(windows().stream().noneMatch(v -> v instanceof WaitingView));
	}

	@Test
	public void addressFoundBySuggestionOrKeywordAndHandedBack() throws Exception {
		// The picker is opened with type 4 and a title, as a booking screen would open it.
		Intent intent = new Intent().putExtra("type", 4).putExtra("title", "上车地点");
		ActivityController<MapStationActivity> controller = Robolectric.buildActivity(MapStationActivity.class, intent).setup();
		Activity a = controller.get();
		ShadowLooper.idleMainLooper(); // first location fix (上海市黄浦区南京东路100号): suggestions for it
		ListView list = a.findViewById(R.id.listview);
		assertEquals("南京东路步行街", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText());

		EditText search = ((SearchTitleView) a.findViewById(R.id.title)).getAutoTextView();
		search.setText("外滩");
		ShadowLooper.idleMainLooper();
		// Typing alone narrows the suggestions, here to a single row.
		assertEquals(1, list.getAdapter().getCount());
		search.setText("火星");
		// The title bar's right button runs a keyword search; a keyword with no hit shows the
		// not-found toast.
		a.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未找到结果", toast());
		search.setText("机场");
		a.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount()); // only the city's airport

		shadowOf(list).performItemClick(0);
		// Tapping a row returns it as a LineStationEntity under resultData and finishes the
		// picker.
		LineStationEntity chosen = (LineStationEntity) shadowOf(a).getResultIntent().getSerializableExtra("resultData");
		assertEquals("浦东机场", chosen.Name);
		assertEquals(31.150814, chosen.Latitude, 1e-6);
		assertTrue(a.isFinishing());
		controller.destroy(); // the location client stops: nothing more is scheduled
		ShadowLooper.idleMainLooper();
		// A zero next task time means nothing is left queued on the main looper after destroy.
		assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
	}

	@Test
	public void timePickersStepAndHandBackTheirLabels() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] chosen = new String[3];
		// The array lets the lambda record the picker's three labels, since a lambda cannot assign
		// to local variables.
		TimeInterface got = (day, hour, minute) -> {
			chosen[0] = day;
			chosen[1] = hour;
			chosen[2] = minute;
		};
		SelectTimeView view = new SelectTimeView(a, null, got);
		NumberPicker day = view.findViewById(R.id.numberpicker_date);
		NumberPicker hour = view.findViewById(R.id.numberpicker_hour);
		NumberPicker minute = view.findViewById(R.id.numberpicker_minute);
		String[] days = TimeUtil.getTimes();
		// The defaults are the first offered day and the first valid hour.
		assertEquals(days[0], day.getInputText().getText().toString());
		assertEquals(TimeUtil.getValidHour()[0], hour.getInputText().getText().toString());

		day.findViewById(R.id.np__increment).performClick(); // a later day offers every hour
		assertEquals("00", hour.getInputText().getText().toString());
		hour.findViewById(R.id.np__decrement).performClick(); // steps round to the last
		assertEquals("23", hour.getInputText().getText().toString());
		day.findViewById(R.id.np__decrement).performClick(); // back to the first day: its hours again
		hour.findViewById(R.id.np__increment).performClick();
		minute.setValue(5);
		view.findViewById(R.id.ok).performClick();
		assertEquals(days[0], chosen[0]);
		// The hour was stepped up once from the first valid hour; 1 modulo the list length covers
		// a one-entry list, where the step wraps back to index 0.
		assertEquals(TimeUtil.getValidHour()[1 % TimeUtil.getValidHour().length], chosen[1]);
		assertEquals("05", chosen[2]);
	}

	/** At hour:30 with that booking delay, the picker's first date is today plus daysAhead. */
	private static void assertFirstDay(Activity a, int hour, int delayHours, int daysAhead) {
		long day = 24 * 3600000L;
		// Picks a zone offset that makes local time hour:30 right now; floorMod keeps it within 0
		// to 24 h, and anything over 12 h is moved down a day to stay in a zone's range. Example:
		// at 23:00 UTC with hour 8, 8.5 h minus 23 h is -14.5 h, floorMod gives 9.5 h, and local
		// time becomes 08:30.
		long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "clock"));
		MyDefaultSharePreferences.setCallDelayHours(delayHours);
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DATE, daysAhead);
		// Confirms the zone took effect before the picker is built.
		assertEquals(hour, expected.get(Calendar.HOUR_OF_DAY));
		// A null callback is enough, since only the first date label is read.
		NumberPicker picker = new SelectTimeView(a, null, null).findViewById(R.id.numberpicker_date);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(expected.getTime()), picker.getInputText().getText().toString());
	}

	@Test
	public void todayIsOfferedOnlyWhileHoursRemainInIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TimeZone zone = TimeZone.getDefault();
		// The default zone is shared by the whole JVM, so it is restored in finally even when an
		// assertion fails.
		try {
			assertFirstDay(a, 8, 2, 0); // 10:00 is still ahead today
			assertFirstDay(a, 22, 3, 1); // the first hour left is 01:00 tomorrow
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
