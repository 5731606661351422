/*
 * Covers the app's entry path and main screens through Robolectric. LoadingActivity checks the
 * version and stores server settings before opening the guide or the map, and GuidActivity pages
 * through its images. MainActivity shows the located user on the map, routes bookings, shows
 * adverts and uploads positions, and HomeActivity offers a tile grid. Each test gets a fresh
 * replacement server and a fixed bus.location system property, whose coordinates and joined
 * address (PLACE) the screens report. Much of this happens off the test thread, so tests wait with
 * Net.waitUntil for a started activity, dialog or server record instead of asserting at once.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.oblaria.R;
import com.oblaria.push.Utils;
import com.oblaria.server.BusServer;
import com.oblaria.ui.view.AdvMarketView;
import com.oblaria.ui.view.AdvView;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.util.MyDefaultSharePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Launch, guide, the map home (location, tabs, adverts, position sharing, push) and the portal. */
@RunWith(RobolectricTestRunner.class)
public class HomeAreaTest {
	/**
	 * The district, road and number parts of bus.location joined, as the info window and the
	 * position uploads report the place.
	 */
	private static final String PLACE = "洪山区珞喻路1号";
	private BusServer server;

	@Before
	public void start() {
		server = Net.start();
		// Fixes the reported location to latitude 30.5, longitude 114.25, followed by the city,
		// district, road and number.
		System.setProperty("bus.location", "30.5,114.25,武汉市,洪山区,珞喻路,1号");
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		// Cleared so the property does not leak into other tests in the same JVM.
		System.clearProperty("bus.location");
		Net.stop(server);
	}

	/** The activity the given one starts next (waiting for it). */
	private static Intent started(Activity activity) throws InterruptedException {
		// Peeking does not consume, so the wait leaves the intent for getNextStartedActivity to
		// take.
		Net.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertStarts(Activity activity, Class<?> screen) throws InterruptedException {
		assertEquals(screen.getName(), started(activity).getComponent().getClassName());
	}

	private static LoadingActivity launch() {
		// Built with the launcher action and category, the way the system starts the app.
		return Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	private static void logIn() {
		MyDefaultSharePreferences.setUserID(7);
		MyDefaultSharePreferences.setMobile("13800000007");
		MyDefaultSharePreferences.save();
	}

	private static <T extends View> T find(Class<T> type, Activity activity) {
		// Searches only the windows added through this activity's window manager and returns the
		// first of the given type, or null when none is showing.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	@Test
	public void startStoresTheSettingsAndShowsTheGuideOnlyWhenItsVersionChanged() throws Exception {
		LoadingActivity loading = launch();
		Intent guide = started(loading);
		assertEquals(GuidActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(Arrays.asList("http://api.transit.example/files/guide1.png", "http://api.transit.example/files/guide2.png"),
				guide.getStringArrayListExtra("imgs"));
		assertNull(ShadowDialog.getLatestDialog()); // the server's version is not newer
		// 30 is the upload period stored from the server settings; waiting for it shows the
		// settings are saved.
		Net.waitUntil(() -> MyDefaultSharePreferences.getUpPostionTimes() == 30);
		assertEquals("http://api.transit.example/files/agreement.html", MyDefaultSharePreferences.getRegAgreeUrl());
		assertTrue(loading.isFinishing());

		// A second launch skips the guide because its version has not changed.
		assertStarts(launch(), MainActivity.class);
	}

	@Test
	public void aFailedUpdateCheckStillLeadsIntoTheApp() throws Exception {
		// Removing the version entry under key 10 makes the update check fail; the server's error
		// is toasted and the launch still goes on to the guide.
		server.state.data.getJSONObject("AppVersion").remove("10");
		LoadingActivity loading = launch();
		assertStarts(loading, GuidActivity.class);
		assertEquals("未知的客户端类型", ShadowToast.getTextOfLatestToast());
		assertTrue(loading.isFinishing());
	}

	/** The update dialog, laid out at the screen's 320 px, shows its message and each button's label on one line. */
	private static void assertReadable(Dialog update) {
		ShadowLooper.idleMainLooper();
		for (int id : new int[] {R.id.content, R.id.ok, R.id.cancel}) {
			TextView text = update.findViewById(id);
			assertEquals(text.getText().toString(), 1, text.getLineCount());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so labels wrap as on a device
	public void updateIsOfferedForANewerVersionAndAnArchiveNotSignedAsThisAppIsDropped() throws Exception {
		JSONObject version = server.state.data.getJSONObject("AppVersion").getJSONObject("10");
		// Version 2 is newer; Level 1 leaves only an exit button, while Level 0 below offers a
		// download.
		version.put("Version", 2).put("Level", 1).put("Content", "修复了若干问题");
		LoadingActivity loading = launch();
		Net.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertReadable(dialog);
		Button exit = dialog.findViewById(R.id.cancel);
		assertEquals("退出", exit.getText().toString());
		exit.performClick();
		assertTrue(loading.isFinishing());
		// Exiting finishes the loader without opening any screen.
		assertNull(shadowOf(loading).getNextStartedActivity());

		version.put("Level", 0);
		loading = launch();
		// dialog is captured so the wait ends only when the second launch shows a new dialog.
		Net.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertReadable(update);
		View ok = update.findViewById(R.id.ok);
		TextView progress = update.findViewById(R.id.prgress_text);
		ok.performClick();
		// The OK button hides during the download and shows again when it ends, leaving the
		// progress text hidden.
		assertEquals(View.GONE, ok.getVisibility());
		Net.waitUntil(() -> ok.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, progress.getVisibility());
		String[] counts = progress.getText().toString().split("/");
		// The progress text reads downloaded/total; both equal the size of the served archive, so
		// the whole file arrived.
		assertEquals(new File("stubs/data/files/bus.apk").length(), Long.parseLong(counts[0]));
		assertEquals(counts[1], counts[0]);
		File sdcard = new File("sdcard"); // LoadingActivity's folder, relative to the working folder
		// No file with the Transit_bus_ prefix is left in that folder once the download is done.
		for (String name : sdcard.list()) {
			assertFalse(name.startsWith("Transit_bus_")); // deleted
		}
		Button later = update.findViewById(R.id.cancel);
		assertEquals("稍后再说", later.getText().toString());
		later.performClick();
		// Choosing later carries on into the guide.
		assertStarts(loading, GuidActivity.class);
	}

	/** A view group's first Button. */
	private static Button button(View page) {
		// Only direct children are searched.
		ViewGroup group = (ViewGroup) page;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof Button) {
				return (Button) group.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void guidePagesThroughTheImagesAndTheLastPagesButtonEntersTheApp() throws Exception {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount()); // the bundled guid_0..2
		// instantiateItem builds page 2, the last one, so its button can be clicked without
		// swiping.
		button((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
		assertStarts(guide, MainActivity.class);
		assertTrue(guide.isFinishing());

		ArrayList<String> images = new ArrayList<String>(Arrays.asList("http://api.transit.example/files/guide2.png"));
		// Passing imgs replaces the bundled pages with one page per URL.
		guide = Robolectric.buildActivity(GuidActivity.class, new Intent().putStringArrayListExtra("imgs", images)).setup().get();
		pager = guide.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		ViewGroup page = (ViewGroup) pager.getAdapter().instantiateItem(pager, 0);
		ImageView image = (ImageView) page.getChildAt(0);
		// The image loads in the background, so the test waits for its drawable before going on.
		Net.waitUntil(() -> image.getDrawable() != null);
		button(page).performClick();
		assertStarts(guide, MainActivity.class);
	}

	private static BaiduMap map(Activity main) {
		return ((MapView) main.findViewById(R.id.bmapView)).getMap();
	}

	@Test
	public void mapHomeShowsMyLocationAndTheTabsChooseWhatToBook() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaiduMap map = map(main);
		// The info window appears once the location fix has been handled.
		Net.waitUntil(() -> map.getInfoWindow() != null);
		View info = map.getInfoWindow().getView();
		assertEquals("13800000007", ((TextView) info.findViewById(R.id.phone)).getText().toString());
		assertEquals(PLACE, ((TextView) info.findViewById(R.id.address)).getText().toString());
		assertEquals(30.5, map.getMapStatus().target.latitude, 1e-9);
		// The first overlay is the marker for the user's own position.
		assertEquals(R.drawable.icon_geo, ((MarkerOptions) map.getOverlays().get(0)).getIcon().getResourceId());

		main.findViewById(R.id.scheduled).performClick();
		Intent lineTime = started(main);
		assertEquals(LineTimeActivity.class.getName(), lineTime.getComponent().getClassName());
		// The scheduled tab opens the timetable as type 1 with the current place.
		assertEquals(1, lineTime.getIntExtra("type", 0));
		assertEquals(PLACE, lineTime.getStringExtra("position"));
		// Tab 6 changes what the info window opens: now it is NearLyBusActivity with the
		// coordinates.
		main.findViewById(R.id.tab_6).performClick();
		info.findViewById(R.id.infoview).performClick();
		Intent nearly = started(main);
		assertEquals(NearLyBusActivity.class.getName(), nearly.getComponent().getClassName());
		assertEquals(114.25, nearly.getDoubleExtra("lng", 0), 1e-9);
		main.findViewById(R.id.layout_left).performClick();
		assertStarts(main, SlidingMenuActivity.class);
	}

	@Test
	public void bookingAndThePersonAreaAskForALoginFirst() throws Exception {
		// No logIn here, so each of the three entry points below opens LoginActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Net.waitUntil(() -> map(main).getInfoWindow() != null);
		main.findViewById(R.id.scheduled).performClick();
		assertStarts(main, LoginActivity.class);
		map(main).getInfoWindow().getView().findViewById(R.id.infoview).performClick();
		assertStarts(main, LoginActivity.class);
		main.findViewById(R.id.layout_left).performClick();
		assertStarts(main, LoginActivity.class);
	}

	@Test
	public void newAdvertsPopUpAndMarketAdvertsOpenTheirPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Net.waitUntil(() -> find(AdvView.class, main) != null);
		AdvView popup = find(AdvView.class, main);
		// One advert is new, so the popup shows it and the market button gets its new-badge.
		assertEquals(1, ((ViewGroup) popup.findViewById(R.id.adv_layout)).getChildCount());
		Net.waitUntil(() -> main.findViewById(R.id.btn_right_new).getVisibility() == View.VISIBLE);
		popup.findViewById(R.id.adv).performClick();
		// Tapping the advert closes the popup.
		assertNull(find(AdvView.class, main));

		main.findViewById(R.id.layout_right).performClick();
		AdvMarketView market = find(AdvMarketView.class, main);
		// Opening the market hides the badge.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_right_new).getVisibility());
		((ViewGroup) market.findViewById(R.id.adv_layout)).getChildAt(0).performClick();
		Intent page = started(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("包车出行", page.getStringExtra("title"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The page loads the advert's LinkUrl in its WebView.
		assertEquals(page.getStringExtra("LinkUrl"),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.url_Webview)).getLastLoadedUrl());
	}

	@Test
	public void aMenuHiddenBeforeItWasShownLetsTheNextOneShow() throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		PopMenu menu = new PopMenu();
		menu.createPopMenu(main, new TextView(main), 100);
		menu.hide(); // never shown
		AdvMarketView market = new AdvMarketView(main, menu);
		menu.createPopMenu(main, market, 100);
		// show after the early hide must still put the market view in a window.
		menu.show();
		assertEquals(market, find(AdvMarketView.class, main));
	}

	@Test
	public void seenAdvertsAreNotShownAsNewAgainButAddedOnesAre() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Net.waitUntil(() -> find(AdvView.class, main) != null);
		find(AdvView.class, main).findViewById(R.id.adv).performClick();
		main.findViewById(R.id.layout_right).performClick(); // seen
		ViewGroup adverts = (ViewGroup) find(AdvMarketView.class, main).findViewById(R.id.adv_layout);
		// The second tap closes the market again.
		main.findViewById(R.id.layout_right).performClick();

		View before = adverts.getChildAt(0);
		// Pausing and resuming fetches the adverts again; a replaced first child shows the answer
		// has been applied.
		controller.pause().resume();
		Net.waitUntil(() -> adverts.getChildAt(0) != before); // the answer is in
		assertNull(find(AdvView.class, main));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_right_new).getVisibility());

		JSONObject added = new JSONObject().put("ArticleId", 32).put("Title", "周末专线").put("Content", "")
				.put("UpdateOn", "2015-06-01").put("ImgUrl", "").put("LinkUrl", "").put("BeginDate", "2015-01-01")
				.put("EndDate", "2030-12-31");
		// A new article is added to the items of the third advert group, valid up to the end date
		// given.
		server.state.data.getJSONArray("Adverts").getJSONObject(2).getJSONArray("Items").put(added);
		controller.pause().resume();
		// Only the badge comes back; the popup stays away.
		Net.waitUntil(() -> main.findViewById(R.id.btn_right_new).getVisibility() == View.VISIBLE);
		assertNull(find(AdvView.class, main));
	}

	@Test
	public void theLoggedInUsersPositionIsSentEveryFewSeconds() throws Exception {
		logIn();
		MyDefaultSharePreferences.setUpLoadMemberPostion(true);
		// A period of 1 s keeps the wait short.
		MyDefaultSharePreferences.setUpPostionTimes(1);
		MyDefaultSharePreferences.save();
		server.state.users.put(7, new JSONObject().put("Mobile", "13800000007"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for an upload that carries the fixed latitude and PLACE, not just any record.
		Net.waitUntil(() -> {
			JSONObject position = server.state.positions.get(7);
			return position != null && position.optDouble("Latitude") == 30.5 && PLACE.equals(position.optString("PosionName"));
		});
		assertEquals(1, server.state.positions.get(7).optInt("Type"));
		// The activity is torn down so the periodic upload stops before the next test.
		controller.pause().stop().destroy();
	}

	/** No position reaches the server for a while (the upload period is 1 s). */
	private void assertNoUploads() throws Exception {
		Net.settle();
		server.state.positions.clear();
		// 2.5 s covers more than two 1 s periods, so an uploader still running would have sent at
		// least once.
		Thread.sleep(2500);
		assertTrue(server.state.positions.isEmpty());
	}

	@Test
	public void positionUploadsStopWhileHiddenOrSwitchedOffAndGoOnAtResume() throws Exception {
		logIn();
		MyDefaultSharePreferences.setUpLoadMemberPostion(true);
		MyDefaultSharePreferences.setUpPostionTimes(1);
		MyDefaultSharePreferences.save();
		server.state.users.put(7, new JSONObject().put("Mobile", "13800000007"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Net.waitUntil(() -> server.state.positions.containsKey(7));
		// Pause and stop halt the uploads.
		controller.pause().stop();
		assertNoUploads();
		// Restart and resume bring them back.
		controller.restart().resume();
		Net.waitUntil(() -> server.state.positions.containsKey(7));

		controller.pause();
		// Switching the setting off while paused keeps the resumed screen from uploading.
		MyDefaultSharePreferences.setUpLoadMemberPostion(false);
		MyDefaultSharePreferences.save();
		controller.resume();
		assertNoUploads();
		controller.pause().stop().destroy();
	}

	@Test
	public void pushStartBindsAChannelTheRequestsCarry() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Push start ends with a non-empty channel id stored for the application.
		Net.waitUntil(() -> Utils.getBindChannelId(RuntimeEnvironment.getApplication()).length() > 0);
	}

	@Test
	public void portalShowsItsAdvertsAndTilesOpenTheMapOrTheirPage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = home.findViewById(R.id.viewpager);
		// The adapter is set only once the adverts have arrived.
		Net.waitUntil(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		// One advert page, and one matching image in page_img.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.page_img)).getChildCount());
		GridView grid = home.findViewById(R.id.gridview);
		assertEquals(9, grid.getAdapter().getCount());
		// Tile 1 opens the map home; tile 4 opens a web page with the home_5 title and the
		// agreement link.
		grid.performItemClick(null, 1, 1);
		assertStarts(home, MainActivity.class);
		grid.performItemClick(null, 4, 4);
		Intent page = started(home);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(home.getString(R.string.home_5), page.getStringExtra("title"));
		assertEquals("http://api.transit.example/files/agreement.html", page.getStringExtra("LinkUrl"));

		// Back asks for confirmation instead of finishing the portal.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("是否确定退出?", ((TextView) ask.findViewById(R.id.text)).getText().toString());
		assertFalse(home.isFinishing());
	}
}
