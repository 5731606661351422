package com.oblaria.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests on a background thread; the callbacks run on the main thread.
 * The Java system property "bus.server.url" (e.g. "http://127.0.0.1:8765"), when set, replaces the
 * scheme, host and port of every URL, keeping path and query.
 */
public class BSHttpRequest {
	/** GET url?params; onSuccess gets the response text (UTF-8) as a String. */
	public void get(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String query = params == null ? "" : params.getParamString();
					conn = open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						fail(cb, new IOException("HTTP " + code), code, "HTTP " + code);
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn.getInputStream(), out, -1, null);
					final String text = out.toString("UTF-8");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(text);
						}
					});
				} catch (IOException e) {
					fail(cb, e, 0, String.valueOf(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Saves url to the file target (parent folders made). Reports onLoading(total, current), then
	 * onSuccess(File) or onFailure. isResume is not acted on: the one caller names a new file each time,
	 * so there is never a partial file to continue.
	 */
	public void download(final String url, final String target, final boolean isResume, final AjaxCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					conn = open(url);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						fail(callBack, new IOException("HTTP " + code), code, "HTTP " + code);
						return;
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, conn.getContentLengthLong(), callBack);
					} finally {
						out.close();
					}
					done(callBack, file);
				} catch (IOException e) {
					fail(callBack, e, 0, String.valueOf(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** The URL as given; with the setting "bus.server.url", its scheme, host and port are the setting's. */
	public static String address(String url) throws IOException {
		String server = System.getProperty("bus.server.url");
		if (server == null || server.length() == 0) {
			return url;
		}
		return new URL(new URL(server), new URL(url).getFile()).toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/** Copies in to out; with a callback, posts onLoading(total, current) at most every second and at the end. */
	private static void copy(InputStream in, OutputStream out, final long total, final AjaxCallBack<?> cb)
			throws IOException {
		try {
			byte[] buf = new byte[8192];
			long last = 0, current = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (cb != null && now - last >= 1000) {
					last = now;
					loading(cb, total, current);
				}
			}
			if (cb != null) {
				loading(cb, total, current);
			}
		} finally {
			in.close();
		}
	}

	private static void loading(final AjaxCallBack<?> cb, final long total, final long current) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onLoading(total, current);
			}
		});
	}

	private static void done(final AjaxCallBack<File> cb, final File file) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(file);
			}
		});
	}

	private static void fail(final AjaxCallBack<?> cb, final Throwable t, final int errorNo, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, msg);
			}
		});
	}
}
