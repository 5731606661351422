/*
 * Runs the app's HTTP helpers against a local BusServer that is started before each test and
 * stopped after it. Its URL is published through the "bus.server.url" system property. Each
 * request goes through BSHttpRequest with one shared callback, which appends either the success
 * value or a "failure: " string to seen. waitForCallback idles the Robolectric main looper until
 * exactly one entry arrives. The Api classes are then read back through their static getters, so
 * every read must follow the send that filled it. The tests cover the normal path, server
 * refusals, non-JSON answers, a closed port, a file download with progress, and the zip helpers.
 */
package com.oblaria.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.oblaria.http.api.AppUpdateRequestApi;
import com.oblaria.http.api.ExecuteOrderRequestApi;
import com.oblaria.http.api.GetOrderInfoRequestApi;
import com.oblaria.http.api.LoginRequestApi;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.http.api.PayOrderRequestApi;
import com.oblaria.http.api.RegisterRequestApi;
import com.oblaria.server.BusServer;
import com.oblaria.server.Refusal;
import com.oblaria.util.IOUtils;
import com.oblaria.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
	/**
	 * A fresh server for each test, started in start and stopped in stop.
	 */
	private BusServer server;
	/** what the callbacks saw, in order */
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void start() {
		server = BusServer.start(0);
		// The property is set after start so that it carries this server's actual URL. send names
		// another host, yet nothingListeningReachesOnFailure shows that changing this property
		// alone changes where requests go.
		System.setProperty("bus.server.url", server.url());
	}

	@After
	public void stop() {
		// Cleared before the server stops so that no later test inherits the address of a dead
		// server.
		System.clearProperty("bus.server.url");
		server.stop();
	}

	/**
	 * Both outcomes go into the one list. Failures become "failure: " plus strMsg, so a test can
	 * tell them from success values with a single lookup.
	 */
	private final AjaxCallBack<Object> record = new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			seen.add(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			seen.add("failure: " + strMsg);
		}
	};

	/**
	 * Polls at most 1000 times at 10 ms, about 10 s, and idles the main looper each round so that
	 * anything posted there runs. It stops early once an entry arrives and then demands exactly
	 * one, so a callback that fires twice also fails.
	 */
	private void waitForCallback() throws InterruptedException {
		for (int i = 0; i < 1000 && seen.isEmpty(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, seen.size());
	}

	/** the answer to the request, as the callback got it */
	private Object send(AjaxParams params) throws InterruptedException {
		// Cleared first so that seen.get(0) is this request's answer rather than a leftover from
		// an earlier send.
		seen.clear();
		new BSHttpRequest().get("http://api.bus.example/services/pc.ashx", params, record);
		waitForCallback();
		return seen.get(0);
	}

	private void checkUpdate() throws InterruptedException {
		// The request is built in three steps: the body, then the post string from that body, then
		// the params from the post string.
		send(AppUpdateRequestApi.getRequestParams(AppUpdateRequestApi.getPostStr(AppUpdateRequestApi.getRequestBody())));
	}

	@Test
	public void requestGoesThroughHttpApiToTheServerAndBack() throws Exception {
		checkUpdate();
		assertTrue(AppUpdateRequestApi.isRequestSuccessful(seen.get(0)));
		// With no handler set, the default server answer is read back as Version 1 and
		// VersionNumber "1.0".
		assertEquals(1, AppUpdateRequestApi.getAppUpdateInfo().Version);
		assertEquals("1.0", AppUpdateRequestApi.getAppUpdateInfo().VersionNumber);
	}

	/** A body of several Base64 lines (Android wraps at 76 chars) with Chinese text, there and back. */
	@Test
	public void longChineseBodySurvivesBothWays() throws Exception {
		// The handler echoes CName with 先生 appended and a fixed UserId of 7. The two assertions
		// below therefore prove that the Chinese body reached the server intact and that the
		// answer was parsed back.
		server.on("user_userregister", request -> new JSONObject().put("Succeed", "True")
				.put("CName", request.body.getString("CName") + "先生").put("Mobile", request.body.getString("Mobile")).put("UserId", 7));
		String body = RegisterRequestApi.getRequestBody("13000000000", "张三丰", "身份证", "110101199003074477", "邀请码ABC");
		assertTrue(RegisterRequestApi.isRequestSuccessful(
				send(RegisterRequestApi.getRequestParams(RegisterRequestApi.getPostStr("13000000000", body)))));
		assertEquals("张三丰先生", RegisterRequestApi.getCName());
		assertEquals(7, RegisterRequestApi.getUserId());
	}

	@Test
	public void refusalReachesTheFailureBranchWithTheServersMessage() throws Exception {
		server.on("app_appupdate", request -> {
			// A Refusal thrown by the handler must come back as a failed answer whose head message
			// is the Refusal's text.
			throw new Refusal("系统维护中");
		});
		checkUpdate();
		assertFalse(AppUpdateRequestApi.isRequestSuccessful(seen.get(0)));
		assertEquals("系统维护中", AppUpdateRequestApi.headMessage());
	}

	/** a page that is not JSON, and a body whose Succeed is not true, are failures */
	@Test
	public void answersThatDoNotSucceedAreFailures() throws Exception {
		AppUpdateRequestApi.getPostStr(AppUpdateRequestApi.getRequestBody());
		// A plain text page, as a proxy or error page would send, must not count as success.
		assertFalse(AppUpdateRequestApi.isRequestSuccessful("Service Unavailable"));
		for (String action : new String[] { "user_userlogin", "user_executeorder", "user_payorder" }) {
			// All three actions answer with valid JSON whose Succeed is "False", so each
			// isRequestSuccessful must look at that field and not merely at whether the reply
			// parsed.
			server.on(action, request -> new JSONObject().put("Succeed", "False"));
		}
		String body = LoginRequestApi.getRequestBody("13000000000", "1234");
		assertFalse(LoginRequestApi.isRequestSuccessful(
				send(LoginRequestApi.getRequestParams(LoginRequestApi.getPostStr("13000000000", "1234", body)))));
		body = ExecuteOrderRequestApi.getRequestBody(7, "13000000000", "A1", 3);
		assertFalse(ExecuteOrderRequestApi.isRequestSuccessful(
				send(ExecuteOrderRequestApi.getRequestParams(ExecuteOrderRequestApi.getPostStr("13000000000", "A1", body)))));
		body = PayOrderRequestApi.getRequestBody(7, "13000000000", "张三", "A1", 10, 10, 0, "", 2, "", "", 1);
		assertFalse(PayOrderRequestApi.isRequestSuccessful(
				send(PayOrderRequestApi.getRequestParams(PayOrderRequestApi.getPostStr("13000000000", "A1", body)))));
	}

	/** missing numbers read as 0 and the fields after them are still read */
	@Test
	public void orderInfoReadsEachField() throws Exception {
		// The answer has no UserPayFee at all. That field must read as 0, and the fields that are
		// present must still load.
		server.on("user_getorderinfo", request -> new JSONObject().put("OrderId", "A1").put("DriverTaskState", 2)
				.put("UserContent", "很准时").put("DriverName", "王师傅"));
		String body = GetOrderInfoRequestApi.getRequestBody(7, "13000000000", "A1", 0);
		assertTrue(GetOrderInfoRequestApi.isRequestSuccessful(
				send(GetOrderInfoRequestApi.getRequestParams(GetOrderInfoRequestApi.getPostStr("13000000000", "A1", body)))));
		OrderInfoEntity info = GetOrderInfoRequestApi.getOrderInfoEntity();
		assertEquals("王师傅", info.DriverName);
		assertEquals(2, info.DriverTaskState);
		assertEquals("很准时", info.UserContent);
		// The delta is 0, so the missing fee must be exactly zero.
		assertEquals(0, info.UserPayFee, 0);
	}

	@Test
	public void nothingListeningReachesOnFailure() throws Exception {
		// Binding and then closing a socket yields a local port with nothing listening on it. The
		// request must then reach onFailure with the ConnectException text in strMsg.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// This overrides the value set in start; stop clears it either way.
		System.setProperty("bus.server.url", "http://127.0.0.1:" + port);
		checkUpdate();
		assertTrue(seen.get(0).toString().startsWith("failure: java.net.ConnectException"));
	}

	@Test
	public void downloadReportsProgressAndLandsInTheFile() throws Exception {
		// The sub folder does not exist yet, so the download must create the target's parent
		// directory itself.
		File target = new File(Files.createTempDirectory("dl").toFile(), "sub/guide.png");
		final List<String> loading = new ArrayList<String>();
		new BSHttpRequest().download("http://api.transit.example/files/guide1.png", target.getPath(), true,
				new AjaxCallBack<File>() {
					@Override
					public void onLoading(long count, long current) {
						// Records each progress report as "current/count", in the order the
						// reports arrive.
						loading.add(current + "/" + count);
					}

					@Override
					public void onSuccess(File t) {
						seen.add(t);
					}
				});
		waitForCallback();
		// The expected bytes come from the test resource of the same name, which is what the
		// download URL is expected to serve.
		InputStream in = getClass().getResourceAsStream("/files/guide1.png");
		byte[] expected = in.readAllBytes();
		in.close();
		assertEquals(target, seen.get(0));
		assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
		// The last progress report must read full length over full length, for example "5120/5120"
		// for a 5120-byte file.
		assertEquals(expected.length + "/" + expected.length, loading.get(loading.size() - 1));
	}

	/**
	 * Writes a one-entry zip under exactly the given name. This lets tests build entries that
	 * ZipUtil.zip would not produce, such as a path without a folder entry or one that climbs
	 * upward.
	 */
	private static void archive(File zip, String entry) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry(entry));
		out.write("page".getBytes("UTF-8"));
		out.close();
	}

	/** The zip helpers on files: a single file, nested files, an entry above the output folder, a missing source. */
	@Test
	public void archivesKeepNamesMakeFoldersStayInTheOutputFolderAndReportAMissingSource() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File guide = new File(dir, "guide.txt");
		Files.write(guide.toPath(), "page".getBytes("UTF-8"));
		ZipUtil.zip(dir + "/one.zip", guide);
		// A zip round trip of a single file must keep its name and content.
		ZipUtil.UnZip(dir + "/one.zip", dir + "/one");
		assertEquals("page", new String(Files.readAllBytes(new File(dir, "one/guide.txt").toPath()), "UTF-8"));

		archive(new File(dir, "nested.zip"), "img/guide.txt"); // no entry of its own for img/
		// UnZip must create img/ itself before writing the nested file.
		ZipUtil.UnZip(dir + "/nested.zip", dir + "/nested");
		assertEquals("page", new String(Files.readAllBytes(new File(dir, "nested/img/guide.txt").toPath()), "UTF-8"));

		// Extracting "../up.txt" into dir/up would land in dir itself. UnZip must throw instead,
		// and the assertion below checks that no file was written there.
		archive(new File(dir, "up.zip"), "../up.txt");
		assertThrows(IOException.class, () -> ZipUtil.UnZip(dir + "/up.zip", dir + "/up"));
		assertFalse(new File(dir, "up.txt").exists());

		// One source file does not exist, so filesToZip must report it as an IOException.
		assertThrows(IOException.class, () -> IOUtils.filesToZip(Arrays.asList(guide, new File(dir, "gone.txt")), dir + "/two"));
	}
}
