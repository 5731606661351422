/*
 * Exercises the station picker, SelectStationsActivity, against a local BusServer that each test
 * starts before and stops after. A saved line pair shows in the recent list. The station tab needs
 * a city from the SelectCityView popup, and once one is chosen the station list, the map link, the
 * name filter and picking a row are checked. A second opening of the activity shows that the
 * chosen city is kept and that clearing recent pairs also empties MyLineDatabase.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.oblaria.R;
import com.oblaria.database.MyLineDatabase;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.server.BusServer;
import com.oblaria.ui.stickylist.SelectStationsActivity;
import com.oblaria.ui.view.SelectCityView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectStationsActivityTest {
	private BusServer server;

	@Before
	public void start() {
		server = Net.start();
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	/**
	 * Net.settle lets the background requests made while opening finish and their answers run on
	 * the main looper before the screen is inspected.
	 */
	private SelectStationsActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStationsActivity.class);
		SelectStationsActivity activity = Robolectric.buildActivity(SelectStationsActivity.class,
				intent.putExtra("type", 1).putExtra("StationType", 1)).setup().get();
		Net.settle();
		return activity;
	}

	/**
	 * Counts the adapter's items, not child views, so rows that are not laid out still count.
	 */
	private static int count(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void recentPairsCityStationsFilterMapAndChoice() throws Exception {
		LineUsedEntity used = new LineUsedEntity();
		used.Name = "火车北站-软件园";
		used.JP = "hcbz";
		used.Type = "1";
		// Saved before the activity opens so that its first load lists exactly this pair.
		MyLineDatabase.save(used);
		SelectStationsActivity a = open();
		assertEquals(1, count(a, R.id.list));

		ViewGroup tabs = a.findViewById(R.id.tab_view);
		tabs.getChildAt(1).performClick();
		// Until a city is chosen, the station tab only shows this toast.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.city_name).performClick();
		ListView cities = (ListView) Net.popup(a, SelectCityView.class).findViewById(R.id.listview);
		assertEquals(2, cities.getAdapter().getCount());
		// Picking a city starts a station request, and settle waits for its answer before the list
		// is counted.
		cities.performItemClick(null, 0, 0);
		Net.settle();
		assertEquals("成都", ((android.widget.TextView) a.findViewById(R.id.city_name)).getText().toString());
		// boarding stations of both Chengdu lines, each once, by JP: cdz, hcbz, styg, tfgc
		assertEquals(4, count(a, R.id.station_list));

		a.findViewById(R.id.show_map_view).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map button starts WebViewActivity with its address in the LinkUrl extra instead of
		// drawing a map on this screen.
		assertEquals("about:blank#510100", map.getStringExtra("LinkUrl"));

		// a row of the filtered list returns that row's station
		((EditText) a.findViewById(R.id.name)).setText("天府");
		a.findViewById(R.id.search).performClick();
		assertEquals(1, count(a, R.id.station_list));
		ListView stations = a.findViewById(R.id.station_list);
		// A real row view is passed because the returned station is read from the clicked row.
		// After filtering, the first row must be a station whose name starts with the typed text.
		stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// The resultCode extra inside the data is separate from the activity's own RESULT_OK.
		assertEquals(1, result.getIntExtra("resultCode", -1));
		assertTrue(((LineStationEntity) result.getSerializableExtra("resultData")).Name.startsWith("天府"));

		// the chosen city is kept; the recent pairs can be cleared
		SelectStationsActivity b = open();
		assertEquals("成都", ((android.widget.TextView) b.findViewById(R.id.city_name)).getText().toString());
		b.findViewById(R.id.clear).performClick();
		assertEquals(0, count(b, R.id.list));
		assertEquals(0, MyLineDatabase.findAll().size());
	}
}
