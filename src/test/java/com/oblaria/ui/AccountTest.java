package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.server.BusServer;
import com.oblaria.util.IDCard;
import com.oblaria.util.MyDefaultSharePreferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens: login, registration, profile, personal menu, settings, version, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String MOBILE = "13912345678";
	private static final String ID_CARD = "11010519491231002X";
	private BusServer server;

	@Before
	public void start() {
		server = BusServer.start(0);
		System.setProperty("bus.server.url", server.url());
		MyDefaultSharePreferences.load(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		System.clearProperty("bus.server.url");
		server.stop();
	}

	/** Idles the main looper until the answer from the server's thread has been handled. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void waitForToast() throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
	}

	private static String myToastText() {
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
		server.state.users.put(id, new JSONObject().put("UserId", id).put("Mobile", mobile).put("CName", name)
				.put("CardId", ID_CARD).put("InviteCode", "YQ000042"));
	}

	private static void logIn(int id, String mobile, String name) {
		MyDefaultSharePreferences.setUserID(id);
		MyDefaultSharePreferences.setMobile(mobile);
		MyDefaultSharePreferences.setCName(name);
		MyDefaultSharePreferences.save();
	}

	@Test
	public void registerThenLogInAsTheSameUser() throws Exception {
		logIn(-1, "", "");
		MyDefaultSharePreferences.setRegAgreeUrl("http://api.transit.example/files/agreement.html");
		MyDefaultSharePreferences.save();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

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
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent toNext = shadowOf(register).getNextStartedActivity();
		assertEquals(MOBILE, toNext.getStringExtra("phoneNum"));

		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
		type(next, R.id.username, "李四");
		type(next, R.id.idcard, ID_CARD);
		click(next, R.id.next);
		waitUntil(next::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		int userId = MyDefaultSharePreferences.getUserID();
		assertEquals("李四", MyDefaultSharePreferences.getCName());
		assertEquals(ID_CARD, server.state.users.get(userId).getString("CardId"));

		shadowOf(register).receiveResult(toNext, Activity.RESULT_OK, null);
		assertTrue(register.isFinishing());
	}

	@Test
	public void eachMissingOrWrongEntryGetsItsToast() {
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		click(next, R.id.next);
		assertEquals("用户名不能为空", myToastText());
		type(next, R.id.username, "李四");
		click(next, R.id.next);
		assertEquals("身份证号码不能为空", myToastText());
		type(next, R.id.idcard, "110105194912310021");
		click(next, R.id.next);
		assertEquals("身份证号码不正确", myToastText());
		assertTrue(server.state.users.isEmpty());
	}

	@Test
	public void idCardCheckTakesLengthAreaBirthDateAndCheckDigit() {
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
		waitUntil(() -> text(person, R.id.name).length() > 0);
		assertEquals(MOBILE, text(person, R.id.tel));
		assertEquals(ID_CARD, text(person, R.id.idcard));
		assertEquals("YQ000042", text(person, R.id.invidecode));
		click(person, R.id.invidebtn);
		ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("YQ000042", clipboard.getText().toString());
	}

}
