/*
 * Drives the account screens under Robolectric against a BusServer from Net.start. Tests seed the
 * server's state maps (users, codes, feedback, coupons, data) before acting and inspect them
 * afterwards. Login state lives in MyDefaultSharePreferences, which is loaded from the application
 * before each test. logIn writes a user id, mobile and name and saves them; id -1 with empty
 * strings is the logged-out state the logout test expects. Actions that need the network are
 * followed by Net.waitUntil on a toast count, a finishing flag or view content. Pure input checks
 * read the toast at once, because they fail before any request is made. Activities started by a
 * screen are captured with shadowOf and built by hand when the flow continues on them.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.server.BusServer;
import com.oblaria.util.IDCard;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.SmsObject;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens: login, registration, profile, personal menu, settings, version, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Begins with 139 and is accepted as a mobile number; the 129 number in
	 * eachMissingOrWrongEntryGetsItsToast is rejected.
	 */
	private static final String MOBILE = "13912345678";
	/**
	 * An 18-character number whose check digit is X. IDCardValidate accepts it in
	 * idCardCheckTakesLengthAreaBirthDateAndCheckDigit.
	 */
	private static final String ID_CARD = "11010519491231002X";
	private BusServer server;

	@Before
	public void start() {
		server = Net.start();
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		Net.stop(server);
	}

	private static void waitForToast() throws InterruptedException {
		// The count is taken before waiting so that a toast shown earlier cannot satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		Net.waitUntil(() -> ShadowToast.shownToastCount() > shown);
	}

	private static String myToastText() {
		// Reads R.id.text from the toast's own view, for toasts built with a custom layout; plain
		// text toasts are read with getTextOfLatestToast instead.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private void addUser(int id, String mobile, String name) throws Exception {
		// Registers a user directly in server state, always with the same ID card and invite code,
		// so that screens reading the profile have something to show.
		server.state.users.put(id, new JSONObject().put("UserId", id).put("Mobile", mobile).put("CName", name)
				.put("CardId", ID_CARD).put("InviteCode", "YQ000042"));
	}

	private static void logIn(int id, String mobile, String name) {
		// Sets the stored session as a successful login would, without going through the login
		// screen.
		MyDefaultSharePreferences.setUserID(id);
		MyDefaultSharePreferences.setMobile(mobile);
		MyDefaultSharePreferences.setCName(name);
		MyDefaultSharePreferences.save();
	}

	@Test
	public void logInWithTheCodeTheServerSent() throws Exception {
		addUser(7, MOBILE, "张三");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, MOBILE);
		// Asks the server for a code. The server keeps it in codes under the number, and the
		// screen fills it into the password field, as the next assertion shows.
		click(login, R.id.sms);
		waitForToast();
		String code = server.state.codes.get(MOBILE);
		assertEquals(code, text(login, R.id.password));
		Button sms = login.findViewById(R.id.sms);
		assertTrue(sms.getText().toString().matches("\\d+秒"));
		// The button counts down in seconds ("N秒"). After 61 s of looper time it has reset to
		// 重新验证, so the countdown is shorter than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", sms.getText().toString());

		click(login, R.id.login);
		// Finishing the activity is the sign of a successful login; the stored session is checked
		// only after it.
		Net.waitUntil(login::isFinishing);
		assertEquals(7, MyDefaultSharePreferences.getUserID());
		assertEquals(MOBILE, MyDefaultSharePreferences.getMobile());
		assertEquals("张三", MyDefaultSharePreferences.getCName());
	}

	@Test
	public void aWrongCodeOrAnUnknownNumberIsRefused() throws Exception {
		// Logged out first, so the final check of -1 shows that the refused attempts stored
		// nothing.
		logIn(-1, "", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, MOBILE);
		click(login, R.id.sms);
		waitForToast();
		assertEquals("该手机号码尚未注册", ShadowToast.getTextOfLatestToast());

		addUser(7, MOBILE, "张三");
		// Once the user exists and the server holds 1234, typing 4321 fails on the code rather
		// than on an unknown number.
		server.state.codes.put(MOBILE, "1234");
		type(login, R.id.password, "4321");
		click(login, R.id.login);
		waitForToast();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(-1, MyDefaultSharePreferences.getUserID());
	}

	@Test
	public void theSmsObserverFillsInTheSixDigitCodeOfTheNewestMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("body", "address", "person"));
		// A fake inbox with a single message. The observer must take the six digits out of its
		// body.
		inbox.setResults(new Object[][] {{"Your verification code is 482913", "10690000", null}});
		shadowOf(login.getContentResolver()).setCursor(SmsObject.getUri(), inbox);
		// onChange is called directly, so the test does not depend on a content change
		// notification.
		login.new SmsObserver(login, null).onChange(false);
		assertEquals("482913", text(login, R.id.password));
	}

	@Test
	public void registerThenLogInAsTheSameUser() throws Exception {
		logIn(-1, "", "");
		// The agreement URL saved here is what RegisterActivity passes on as LinkUrl.
		MyDefaultSharePreferences.setRegAgreeUrl("http://api.transit.example/files/agreement.html");
		MyDefaultSharePreferences.save();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register);
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

		click(register, R.id.check_text);
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("http://api.transit.example/files/agreement.html", agreement.getStringExtra("LinkUrl"));
		((android.widget.CheckBox) register.findViewById(R.id.check)).setChecked(false);
		assertFalse(register.findViewById(R.id.next).isEnabled());
		((android.widget.CheckBox) register.findViewById(R.id.check)).setChecked(true);

		type(register, R.id.phone, MOBILE);
		click(register, R.id.sms);
		waitForToast();
		assertEquals(server.state.codes.get(MOBILE), text(register, R.id.password));
		click(register, R.id.next);
		// Waits for the server's answer, after which RegisterActivity starts the next screen with
		// the number in phoneNum.
		Net.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent toNext = shadowOf(register).getNextStartedActivity();
		assertEquals(MOBILE, toNext.getStringExtra("phoneNum"));

		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
		type(next, R.id.username, "李四");
		type(next, R.id.idcard, ID_CARD);
		click(next, R.id.next);
		Net.waitUntil(next::isFinishing);
		// RESULT_OK from RegisterNextActivity is what makes RegisterActivity, and then
		// LoginActivity, finish below.
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		int userId = MyDefaultSharePreferences.getUserID();
		assertEquals("李四", MyDefaultSharePreferences.getCName());
		assertEquals(ID_CARD, server.state.users.get(userId).getString("CardId"));

		// The activities were built separately, so each result is delivered to its caller by hand,
		// one link at a time.
		shadowOf(register).receiveResult(toNext, Activity.RESULT_OK, null);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());

		// Logs out and logs in again by SMS: the server must map the number back to the same user
		// id and name.
		logIn(-1, "", "");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.phone, MOBILE);
		click(again, R.id.sms);
		waitForToast();
		// The sms click has already filled in the code, so the login needs nothing typed.
		click(again, R.id.login);
		Net.waitUntil(again::isFinishing);
		assertEquals(userId, MyDefaultSharePreferences.getUserID());
		assertEquals("李四", MyDefaultSharePreferences.getCName());
	}

	@Test
	public void eachMissingOrWrongEntryGetsItsToast() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Every check in this test fails before a request is sent, so each toast can be read
		// immediately without waiting.
		type(login, R.id.phone, "");
		click(login, R.id.login);
		assertEquals("用户名不能为空", myToastText());
		type(login, R.id.phone, MOBILE);
		type(login, R.id.password, "");
		click(login, R.id.login);
		assertEquals("验证码不能为空", myToastText());
		// A number starting with 129 is refused both by login and by sms, and the empty codes map
		// proves no code was requested.
		type(login, R.id.phone, "12912345678");
		type(login, R.id.password, "1234");
		click(login, R.id.login);
		assertEquals("请输入正确的手机号码", myToastText());
		click(login, R.id.sms);
		assertEquals("请输入正确的手机号码", myToastText());
		assertTrue(server.state.codes.isEmpty());

		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		click(next, R.id.next);
		assertEquals("用户名不能为空", myToastText());
		type(next, R.id.username, "李四");
		click(next, R.id.next);
		assertEquals("身份证号码不能为空", myToastText());
		// This differs from ID_CARD only in its last character, so only the check digit is wrong.
		type(next, R.id.idcard, "110105194912310021");
		click(next, R.id.next);
		assertEquals("身份证号码不正确", myToastText());
		// None of the refused entries created a user on the server.
		assertTrue(server.state.users.isEmpty());
	}

	@Test
	public void idCardCheckTakesLengthAreaBirthDateAndCheckDigit() {
		// Three forms are accepted: 18 characters ending in X, the same ending in lowercase x, and
		// the 15-digit form whose birth year has two digits and which has no check digit.
		assertTrue(IDCard.IDCardValidate(ID_CARD));
		assertTrue(IDCard.IDCardValidate("11010519491231002x"));
		assertTrue(IDCard.IDCardValidate("110105491231002"));
		assertFalse(IDCard.IDCardValidate("110105194912310021")); // check digit
		assertFalse(IDCard.IDCardValidate("110105194902310026")); // 31 Feb is no date
		assertFalse(IDCard.IDCardValidate("990105194912310023")); // no such area
		assertFalse(IDCard.IDCardValidate("1101051949123100")); // length
		assertFalse(IDCard.IDCardValidate("110105299912310020")); // born in the future
	}

	@Test
	public void profileShowsTheRegistrationAndCopiesTheInviteCode() throws Exception {
		addUser(7, MOBILE, "张三");
		logIn(7, MOBILE, "张三");
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// The profile is fetched from the server, so the test waits until the name field has been
		// filled.
		Net.waitUntil(() -> text(person, R.id.name).length() > 0);
		assertEquals(MOBILE, text(person, R.id.tel));
		assertEquals(ID_CARD, text(person, R.id.idcard));
		assertEquals("YQ000042", text(person, R.id.invidecode));
		// The copy button must put the invite code shown on screen onto the clipboard.
		click(person, R.id.invidebtn);
		ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("YQ000042", clipboard.getText().toString());
	}

	@Test
	public void settingsListVersionFeedbackAndArticlesAndLogOut() throws Exception {
		logIn(7, MOBILE, "张三");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = setting.findViewById(R.id.listview);
		// The list holds two fixed rows followed by one row per entry in the server's
		// ArticleClasses "0" array, so more than two rows means the articles have arrived.
		Net.waitUntil(() -> list.getAdapter().getCount() > 2);
		int articles = server.state.data.getJSONObject("ArticleClasses").getJSONArray("0").length();
		assertEquals(2 + articles, list.getAdapter().getCount());
		// Positions 0 and 1 are the version and feedback rows. Positions 2 and 3 are article rows,
		// which open WebViewActivity and SettingDetailsActivity respectively.
		String[] opens = { VersionActivity.class.getName(), FeedBackActivity.class.getName(),
				WebViewActivity.class.getName(), SettingDetailsActivity.class.getName() };
		for (int i = 0; i < opens.length; i++) {
			list.getAdapter().getView(i, null, list).performClick();
			assertEquals(opens[i], shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}

		assertEquals(View.VISIBLE, setting.findViewById(R.id.logout).getVisibility());
		// Logging out clears the user id to -1 and the mobile to an empty string, then closes the
		// settings screen.
		click(setting, R.id.logout);
		assertTrue(setting.isFinishing());
		assertEquals(-1, MyDefaultSharePreferences.getUserID());
		assertEquals("", MyDefaultSharePreferences.getMobile());
	}

	@Test
	public void versionScreenSaysLatestOrOffersTheUpdate() throws Exception {
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		assertEquals("当前版本：1.0", text(version, R.id.version));
		click(version, R.id.update_layout);
		waitForToast();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(version).getNextStartedActivity()); // not the launch: no guide, no map home

		// Raising Version to 2 under AppVersion "10" in the server data makes the next check find
		// an update. The dialog shows that entry's Content text.
		server.state.data.getJSONObject("AppVersion").getJSONObject("10").put("Version", 2).put("Content", "新版本");
		click(version, R.id.update_layout);
		Net.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals("稍后再说", ((Button) dialog.findViewById(R.id.cancel)).getText().toString());
	}

	@Test
	public void feedbackIsSentOnlyWithTextAndALoggedInUser() throws Exception {
		logIn(-1, "", "");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// An empty message is refused locally with a toast, and no request is made.
		click(feedback, R.id.ok);
		assertEquals("请输入反馈内容", myToastText());
		type(feedback, R.id.message, "车很准时");
		click(feedback, R.id.ok);
		// With text present but no user logged in, the screen sends the user to LoginActivity
		// instead of the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

		addUser(7, MOBILE, "张三");
		logIn(7, MOBILE, "张三");
		// The same screen, now with user 7 logged in, sends the text, and the server stores it as
		// the Content of a feedback entry.
		click(feedback, R.id.ok);
		Net.waitUntil(feedback::isFinishing);
		assertEquals("车很准时", server.state.feedback.get(0).getString("Content"));
	}

	@Test
	public void menuShowsTheUserRowsAdvertsAndNewCouponsAndClosesOnASwipe() throws Exception {
		addUser(7, MOBILE, "张三");
		logIn(7, MOBILE, "张三");
		// A coupon for user 7 whose EndDate is well ahead, so that it still counts as current.
		server.state.coupons.add(new JSONObject().put("UserID", 7).put("No", "C1").put("Name", "五元券").put("Value", 5)
				.put("BeginDate", "2015-01-01").put("EndDate", "2030-12-31").put("TypeName", "通用"));
		SlidingMenuActivity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
		assertEquals("张三", text(menu, R.id.sliding_user));
		assertEquals(MOBILE, text(menu, R.id.sliding_phone));
		ListView list = menu.findViewById(R.id.sliding_listview);
		// Row 1's message marker becomes visible only once the coupons have loaded, and the advert
		// container then gets exactly one child.
		Net.waitUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.message).getVisibility() == View.VISIBLE);
		Net.waitUntil(() -> ((ViewGroup) menu.findViewById(R.id.ad)).getChildCount() == 1);

		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(TravelActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Row 3 leads to LoginActivity while logged out. Row 4 opens SettingActivity without any
		// login check.
		logIn(-1, "", "");
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		list.getAdapter().getView(4, null, list).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		View root = menu.findViewById(R.id.sildingFinishLayout);
		long t = SystemClock.uptimeMillis();
		// A 200-pixel drag to the left, from x 300 to x 100, must leave the root layout at scrollX
		// 200. Lifting the finger must then finish the menu.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(200, root.getScrollX());
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(menu.isFinishing());
	}
}
