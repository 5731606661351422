package com.oblaria.ui;

import android.app.Activity;
import android.view.View;

import com.oblaria.server.BusServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** For screen tests: the server replacement, waiting for the app's background requests, popup windows. */
final class Net {
	static BusServer start() {
		BusServer server = BusServer.start(0);
		System.setProperty("bus.server.url", server.url());
		return server;
	}

	static void stop(BusServer server) {
		System.clearProperty("bus.server.url");
		server.stop();
	}

	/** Runs the main looper until no other thread is in the app's code or just started (twice in a row), then once more. */
	static void settle() throws InterruptedException {
		for (int i = 0, idle = 0; i < 1000 && idle < 2; i++) {
			ShadowLooper.idleMainLooper();
			idle = busy() ? 0 : idle + 1;
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Idles the main looper until done (the answer from the app's background thread has been handled). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		org.junit.Assert.assertTrue(done.getAsBoolean());
	}

	private static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getValue().length == 0 && !e.getKey().isDaemon()) {
				return true; // started by the app, not yet running its code (the JVM's own empty-stack threads are daemons)
			}
			if (e.getKey() != Thread.currentThread()) {
				for (StackTraceElement s : e.getValue()) {
					if (s.getClassName().startsWith("com.oblaria.") && !s.getClassName().startsWith("com.oblaria.server.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The last popup view of this class shown through the window manager. */
	static <T extends View> T popup(Activity activity, Class<T> type) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			if (type.isInstance(views.get(i))) {
				return type.cast(views.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}
}
