/*
 * Walks CommutingBusActivity from an empty form to a priced booking. Each submit shows the toast
 * for the first missing item. The line comes from a LineTimeActivity built by hand from the intent
 * the form started for a result, and the time comes from the CommutingTimeView popup. Submitting
 * then starts CommutingBusConfirmActivity under request code 10, with the price, time and audio
 * path as extras, and the order the confirm screen sends is read back from the server's state.
 * Setup logs user 7 in both locally and on the server, so submission is never diverted to login.
 */
package com.oblaria.ui;

import static com.oblaria.ui.BookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.server.BusServer;
import com.oblaria.ui.stickylist.SelectStationsActivity;
import com.oblaria.ui.view.CommutingTimeView;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.TimeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Asking the price on CommutingBusActivity, with the line picked on LineTimeActivity started for a result. */
@RunWith(RobolectricTestRunner.class)
public class CommutingBusActivityTest {
	private BusServer server;

	@Before
	public void start() throws Exception {
		server = Net.start();
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
		MyDefaultSharePreferences.setShowDays(7);
		MyDefaultSharePreferences.setUserID(7);
		MyDefaultSharePreferences.setMobile("13000000007");
		MyDefaultSharePreferences.save();
		// The same user is registered on the server, matching the stored ID and mobile.
		server.state.users.put(7, new JSONObject().put("Mobile", "13000000007"));
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	/** The text of the app's own toast (MyToast) shown last. */
	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.text);
	}

	@Test
	public void lineFromTimetableThenPriceThenConfirm() throws Exception {
		CommutingBusActivity form = Robolectric.buildActivity(CommutingBusActivity.class).setup().get();
		form.findViewById(R.id.scheduled).performClick();
		assertEquals("线路数据不完整", toast());
		form.findViewById(R.id.start_layout).performClick();
		// Station fields refuse to open until a line is chosen.
		assertEquals("请先选择线路", toast());

		// the line: the timetable, started for a result, hands back the run and both stations
		form.findViewById(R.id.line_layout).performClick();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// Request code 2 marks the line pick.
		assertEquals(2, pick.requestCode);
		BookingTest.savePair("火车北站", 30.700, "软件园", 30.548, "hcbz");
		LineTimeActivity timetable = Robolectric.buildActivity(LineTimeActivity.class, pick.intent).setup().get();
		// The timetable is built by hand from the started intent, so the form is set as its
		// caller.
		shadowOf(timetable).setCallingActivity(form.getComponentName());
		timetable.findViewById(R.id.search).performClick();
		Net.settle();
		ListView runs = timetable.findViewById(R.id.listview);
		// Row 1 of the search results is the chosen run; it must set RESULT_OK, and its result
		// intent is then fed back to the form by hand.
		runs.performItemClick(runs.getAdapter().getView(1, null, runs), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(timetable).getResultCode());
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(timetable).getResultIntent());
		assertEquals("天府软件园专线", text(form, R.id.line));
		assertEquals("火车北站", text(form, R.id.start));
		// The pair saved through BookingTest.savePair is what the form shows as start and end.
		assertEquals("软件园", text(form, R.id.end));

		// a station can be changed through the picker, for this line
		form.findViewById(R.id.end_layout).performClick();
		Intent stations = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SelectStationsActivity.class.getName(), stations.getComponent().getClassName());
		// The station picker is opened for the chosen line's code.
		assertEquals("CD01", stations.getStringExtra("LineCode"));

		form.findViewById(R.id.scheduled).performClick();
		assertEquals("时间数据不完整", toast());
		// Row 0 of the time popup is picked below; it later arrives as GoOutTime, the first entry
		// of TimeUtil.getTimes.
		form.findViewById(R.id.time_layout).performClick();
		((ListView) Net.popup(form, CommutingTimeView.class).findViewById(R.id.listview)).performItemClick(null, 0, 0);
		form.findViewById(R.id.message_layout).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("resultData", "在东门等").putExtra("audioPath", "/clip.amr"));
		assertEquals("已捎话", text(form, R.id.message));

		form.findViewById(R.id.scheduled).performClick();
		Net.settle();
		IntentForResult confirm = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(10, confirm.requestCode);
		assertEquals(CommutingBusConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
		// The price of 9 comes from the server's answer to the submit.
		assertEquals(9f, confirm.intent.getFloatExtra("price", 0), 0);
		assertEquals(TimeUtil.getTimes()[0], confirm.intent.getStringExtra("GoOutTime"));
		assertEquals("/clip.amr", confirm.intent.getStringExtra("AudioPath"));
		// the text message goes with the order the confirm screen sends
		CommutingBusConfirmActivity c = Robolectric.buildActivity(CommutingBusConfirmActivity.class,
				new Intent(confirm.intent).putExtra("AudioPath", "")).setup().get();
		// The confirm screen gets the form's extras with the audio path emptied, and its submit
		// sends an order that carries the text message.
		c.findViewById(R.id.scheduled).performClick();
		Net.settle();
		assertEquals("在东门等", server.state.orders.values().iterator().next().getString("Remark"));

		// backing out of the confirm screen keeps the form, booking clears it
		shadowOf(form).receiveResult(confirm.intent, 3, null);
		// Result code 3 leaves the form filled, while RESULT_OK below clears it.
		assertEquals("天府软件园专线", text(form, R.id.line));
		shadowOf(form).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertEquals("", text(form, R.id.line));
	}
}
